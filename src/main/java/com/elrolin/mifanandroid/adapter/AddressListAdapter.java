/*
 * Lists saved addresses from an AddressListProvider, while the AddressListActivity supplies the
 * inflater and typeface and handles delete and edit. Each row shows the address name, the contact
 * name and phone, and either dorm and room or a free-form address. Its two icons call back into
 * the activity with the row position.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.others.AddressListActivity;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.interfaces.AddressListProvider;

public class AddressListAdapter extends BaseAdapter {

	AddressListProvider provider;
	AddressListActivity activity;

	public AddressListAdapter(AddressListProvider provider, AddressListActivity activity) {
		this.provider = provider;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, and getItem returns null in the same case.
		return provider.getAddressList() == null ? 0 : provider.getAddressList().size();
	}

	@Override
	public Object getItem(int position) {
		return provider.getAddressList() == null ? null : provider.getAddressList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View v = contentView;
		if(v==null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_address_list, null);
			ViewHolder h = new ViewHolder();
			h.del = (ImageView)v.findViewById(R.id.adapter_address_del);
			h.detail = (TextView)v.findViewById(R.id.adapter_address_detail);
			h.edit = (ImageView)v.findViewById(R.id.adapter_address_edit);
			h.title = (TextView)v.findViewById(R.id.adapter_address_title);
			h.user = (TextView)v.findViewById(R.id.adapter_address_user);
			h.detail.setTypeface(activity.tf);
			h.title.setTypeface(activity.tf);
			h.user.setTypeface(activity.tf);
			v.setTag(h);
		}
		ViewHolder h = (ViewHolder)v.getTag();
		Address a = provider.getAddressList().get(position);
		h.title.setText(a.name);
		h.user.setText(a.contact_name + "    " + a.contact_tel);
		// Type 1 shows the dorm and room fields; any other type shows the address field.
		if(a.type == 1) {
			h.detail.setText(a.dorm + " " + a.room);
		} else {
			h.detail.setText(a.address);
		}
		// Listeners are set again on every bind because recycled rows keep their old ones. The
		// final position ties each click to the row now shown.
		h.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.delete(position);
			}
		});
		h.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.edit(position);
			}
		});
		return v;
	}

	class ViewHolder {
		TextView title;
		TextView user;
		TextView detail;
		ImageView del;
		ImageView edit;
	}
}
