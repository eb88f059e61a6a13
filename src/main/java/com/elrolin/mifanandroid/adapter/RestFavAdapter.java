/*
 * Lists the user's favourite restaurants from the activity's favList. Each row shows the name in
 * bold and the restaurant's category text below it.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.fav.FavActivity;
import com.elrolin.mifanandroid.data.fav.FavItem;

public class RestFavAdapter extends BaseAdapter {
    FavActivity activity;

    public RestFavAdapter(FavActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before favourites load.
        return activity.favList != null ? activity.favList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return activity.favList != null ? activity.favList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_rest_fav, null);
            ViewHolder holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_fav_rest_name);
            // The name uses the bold typeface and the description uses the regular one, both set
            // once when the view is created.
            holder.nameTv.setTypeface(activity.tfBold);

            holder.desTv = (TextView) convertView.findViewById(R.id.adapter_fav_rest_des);
            holder.desTv.setTypeface(activity.tf);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        FavItem item = activity.favList.get(i);
        holder.nameTv.setText(item.name);
        holder.desTv.setText(item.classifys);

        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView desTv;
    }
}
