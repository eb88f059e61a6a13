/*
 * Feeds the activity's addressList of address suggestions to a list view, with one row showing
 * each entry's description.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.others.InputAddressDetailActivity;

public class AddAddressDetailAdapter extends BaseAdapter {

	InputAddressDetailActivity activity;
	
	public AddAddressDetailAdapter(InputAddressDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null addressList counts as empty, so the adapter can be attached before any
		// suggestions exist.
		return activity.addressList != null ? activity.addressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; rows read the entry from
		// activity.addressList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewgroup) {
		View v = contentView;
		ViewHolder h = null;
		// Only new rows build and tag a ViewHolder, so the getTag read below works for both new
		// and recycled rows.
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_goolge_address, null);
			h = new ViewHolder();
			h.name = (TextView)v.findViewById(R.id.google_address);
			h.name.setTypeface(activity.tf);
			v.setTag(h);
			h.name.setTypeface(activity.tf);
		}
		h = (ViewHolder)v.getTag();
		h.name.setText(activity.addressList.get(position).description);
		return v;
	}

	class ViewHolder {
		TextView name;
	}
	
}
