/*
 * Spinner adapter for choosing a coupon while submitting an order. dataList holds the usable
 * coupons, and the adapter puts a fixed "do not use coupon" entry before them. Both the closed
 * view and the drop-down build a fresh, identically styled TextView on each call, so contentView
 * is never reused.
 */
package com.elrolin.mifanandroid.adapter;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;
import com.elrolin.mifanandroid.data.coupon.EnabledCoupon;

import java.util.ArrayList;

public class CouponInOrderAdapter extends BaseAdapter implements SpinnerAdapter {
	
	public ArrayList<EnabledCoupon> dataList;
	SubmitOrderActivity c;
	
	public CouponInOrderAdapter(SubmitOrderActivity c, ArrayList<EnabledCoupon> dataList) {
		this.dataList = dataList;
		this.c = c;
	}

	// Position 0 is the "do not use coupon" entry; coupons follow from position 1.
	@Override
	public int getCount() {
		// A null dataList still gives one row, the no-coupon entry; three coupons give four rows.
		return dataList == null ? 1 : (dataList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 and positions past the list return null, so a null item stands for no coupon;
		// position 2 returns dataList.get(1).
		return dataList == null || position < 1 || dataList.size() <= position - 1 ? null : dataList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View contentView, ViewGroup parent) {
		if(position == 0) {
			TextView noItemTv = new TextView(c);
			noItemTv.setText(c.getString(R.string.do_not_use_coupon));
			noItemTv.setTextSize(22.0f);
			noItemTv.setTextColor(Color.DKGRAY);
			noItemTv.setPadding(15, 10, 15, 10);
			return noItemTv;
		}
		TextView tv = new TextView(c);
		tv.setText(dataList.get(position - 1).name);
		tv.setTextSize(22.0f);
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(15, 10, 15, 10);
		return tv;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if(position == 0) {
			TextView noItemTv = new TextView(c);
			noItemTv.setText(c.getString(R.string.do_not_use_coupon));
			noItemTv.setTextSize(22.0f);
			noItemTv.setTextColor(Color.DKGRAY);
			noItemTv.setPadding(15, 10, 15, 10);
			return noItemTv;
		}
		TextView tv = new TextView(c);
		tv.setText(dataList.get(position - 1).name);
		tv.setTextSize(22.0f);
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(15, 10, 15, 10);
		return tv;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always non-empty, in keeping with the no-coupon row that every count includes.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

}
