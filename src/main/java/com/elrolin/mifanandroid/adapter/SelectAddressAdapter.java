/*
 * Lists the addresses held in the owning activity's addressList, showing each one's name, contact
 * name, telephone and address text in the activity's typeface. The adapter keeps no copy, so it
 * reflects whatever list the activity holds each time the list view asks.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.others.SelectAddressActivity;
import com.elrolin.mifanandroid.data.address.Address;

public class SelectAddressAdapter extends BaseAdapter {

    SelectAddressActivity activity;

    public SelectAddressAdapter(SelectAddressActivity activityIn) {
        super();
        this.activity = activityIn;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getView never reads a null
        // list.
        return this.activity.addressList == null ? 0 : this.activity.addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.addressList == null ? null : this.activity.addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // Child views are looked up and styled only when a new row is inflated; recycled rows
        // reuse the holder stored in the tag.
        if(contentView == null){
            contentView = activity.getLayoutInflater().inflate(R.layout.adapter_select_address, null);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView)contentView.findViewById(R.id.adapter_select_address_title);
            holder.name = (TextView)contentView.findViewById(R.id.adapter_select_address_name);
            holder.tel = (TextView)contentView.findViewById(R.id.adapter_select_address_tel);
            holder.detail = (TextView)contentView.findViewById(R.id.adapter_select_address_detail);

            holder.title.setTypeface(this.activity.tf);
            holder.name.setTypeface(this.activity.tf);
            holder.tel.setTypeface(this.activity.tf);
            holder.detail.setTypeface(this.activity.tf);

            contentView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) contentView.getTag();
        // Positions come from the list view and stay below getCount, so the index is within the
        // list.
        Address address = this.activity.addressList.get(position);

        holder.title.setText(address.name);
        holder.name.setText(address.contact_name);
        holder.tel.setText(address.contact_tel);
        holder.detail.setText(address.address);
        return contentView;
    }

    class ViewHolder {
        TextView title;
        TextView name;
        TextView tel;
        TextView detail;
    }

}
