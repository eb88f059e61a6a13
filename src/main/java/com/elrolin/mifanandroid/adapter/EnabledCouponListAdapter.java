/*
 * Shows SelectCouponActivity's couponList, each row with the coupon name and a status line, built
 * with the activity's inflater and typeface.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.SelectCouponActivity;
import com.elrolin.mifanandroid.data.coupon.EnabledCoupon;

public class EnabledCouponListAdapter extends BaseAdapter {

	SelectCouponActivity activity;

	public EnabledCouponListAdapter(SelectCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null couponList gives zero rows.
		return activity.couponList == null ? 0 : activity.couponList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the coupon; read the coupon from activity.couponList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View v = contentView;
		ViewHolder h = null;
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_enabled_coupon, null);
			h = new ViewHolder();
			h.name = (TextView)v.findViewById(R.id.adapter_enabled_coupon_name);
			h.status = (TextView)v.findViewById(R.id.adapter_enabled_coupon_status);
			h.name.setTypeface(activity.tf);
			h.status.setTypeface(activity.tf);
			v.setTag(h);
		}
		h = (ViewHolder)v.getTag();
		EnabledCoupon c = activity.couponList.get(position);
		h.name.setText(c.name);
		// The same status text is set on every row; nothing on the coupon is read for it.
		h.status.setText("Available");
		return v;
	}

	class ViewHolder {
		TextView name;
		TextView status;
	}
}
