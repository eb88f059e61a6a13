/*
 * Shows the coupon list held by CouponActivity, one coupon name per row, using the activity's
 * inflater and typeface.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.coupon.CouponActivity;
import com.elrolin.mifanandroid.data.coupon.Coupon;

public class CouponAdapter extends BaseAdapter {

	CouponActivity c;

	public CouponAdapter(CouponActivity c) {
		this.c = c;
	}

	@Override
	public int getCount() {
		// A null couponList gives zero rows, and getItem returns null in that case.
		return c.couponList == null ? 0 : c.couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return c.couponList == null ? null : c.couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View v = contentView;
		ViewHolder h = null;
		// Only new rows build and tag a ViewHolder; recycled rows reuse the tag read below.
		if(v == null) {
			v = c.getLayoutInflater().inflate(R.layout.adapter_coupon, null);
			h = new ViewHolder();
			h.name = (TextView)v.findViewById(R.id.adapter_coupon_name);
			h.name.setTypeface(c.tf);
			v.setTag(h);
		}
		h = (ViewHolder)v.getTag();
		Coupon coupon = c.couponList.get(position);
		h.name.setText(coupon.name);
		
		return v;
	}

	class ViewHolder {
		TextView name;
	}
}
