/*
 * Lists the user's past orders held in the activity's list. Each row shows the order date,
 * restaurant name and amount, and a status text coloured by the processing status code.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.MyOrderActivity;
import com.elrolin.mifanandroid.data.order.GetOrderListResult;
import com.elrolin.mifanandroid.util.DateUtil;

public class MyOrderAdapter extends BaseAdapter {
    MyOrderActivity activity;

    public MyOrderAdapter(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before the orders arrive.
        return activity.list != null ? activity.list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return activity.list != null? activity.list.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_my_order, null);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.adapter_my_order_date);
            holder.status = (TextView) convertView.findViewById(R.id.adapter_my_order_status);
            holder.restName = (TextView) convertView.findViewById(R.id.adapter_my_order_name);
            holder.amount = (TextView) convertView.findViewById(R.id.adapter_my_order_amount);

            holder.date.setTypeface(activity.tf);
            holder.status.setTypeface(activity.tf);
            holder.restName.setTypeface(activity.tf);
            holder.amount.setTypeface(activity.tf);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        GetOrderListResult.MyOrder order = activity.list.get(i);

        holder.date.setText(DateUtil.getDate(order.create_time));
        holder.restName.setText(order.restaurant_name);

        holder.amount.setText("$" + String.valueOf(order.amount));

        String statusStr = "Order Placed";
        // The colour is set to green on every bind because a recycled row may still be red from a
        // rejected order.
        holder.status.setTextColor(activity.getResources().getColor(R.color.green));
        // Codes 2, 3 and 4 map to received, rejected and finished; any other code keeps "Order
        // Placed" in green.
        switch (order.processing_status) {
            case 2:
                statusStr = "Order Received";
                break;
            case 3:
                statusStr = "Order Rejected";
                holder.status.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case 4:
                statusStr = "Order Finished";
                break;
        }
        holder.status.setText(statusStr);

        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView restName;
        TextView amount;
        TextView status;
    }
}
