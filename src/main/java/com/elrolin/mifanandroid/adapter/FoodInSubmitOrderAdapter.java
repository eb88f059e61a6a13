/*
 * Lists the cart items of an order being submitted, read from a CartItemListProvider, with the
 * BaseActivity giving the inflater and typeface. Each row shows the item name and its amount as "x
 * 3".
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.interfaces.CartItemListProvider;

public class FoodInSubmitOrderAdapter extends BaseAdapter {

	BaseActivity activity;
	CartItemListProvider provider;
	
	public FoodInSubmitOrderAdapter(CartItemListProvider provider, BaseActivity activity) {
		this.activity = activity;
		this.provider = provider;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem returns null in the same case.
		return provider.getList() != null ? provider.getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return provider.getList() != null ? provider.getList().get(position) : null;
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
		if(v==null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_food_in_order, null);
			h = new ViewHolder();
			h.name = (TextView)v.findViewById(R.id.food_in_order_name);
			h.amount = (TextView)v.findViewById(R.id.food_in_order_amount);
			h.name.setTypeface(activity.tf);
			h.amount.setTypeface(activity.tf);
			v.setTag(h);
		}
		h = (ViewHolder)v.getTag();
		CartItem item = provider.getList().get(position);
		h.name.setText(item.name);
		h.amount.setText("x " + item.amount);
		return v;
	}

	class ViewHolder {
		TextView name;
		TextView amount;
	}
}
