/*
 * Shows CartActivity's cart with one row per cart item: the food's name, its price split into
 * whole and fractional parts, and minus and plus controls. Each control changes the item's amount
 * in memory and writes it to CartCache by restaurant id and item id, or hands off to the activity.
 * It then calls notifyCartChanged so the activity can refresh. Rows for combo foods show no
 * controls.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.CartActivity;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.data.food.Food;

public class CartListAdapter extends BaseAdapter {

	CartActivity activity;

	public CartListAdapter(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.getCartItemCount();
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows read activity.cartList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View v = contentView;
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_cart, null);
			ViewHolder h = new ViewHolder();
			h.nameTv = (TextView)v.findViewById(R.id.adapter_cart_name);
			h.priceTv = (TextView)v.findViewById(R.id.adapter_cart_price);
			h.amountTv = (TextView)v.findViewById(R.id.adapter_cart_amount);
			h.minusBtn = (ImageView)v.findViewById(R.id.adapter_cart_minus);
			h.plusBtn = (ImageView)v.findViewById(R.id.adapter_cart_plus);
			h.contentLayout = (LinearLayout)v.findViewById(R.id.adapter_cart_content_layout);
			h.priceSecondTv = (TextView)v.findViewById(R.id.adapter_cart_price_second);
			h.nameTv.setTypeface(activity.tf);
			h.priceTv.setTypeface(activity.tf);
			h.amountTv.setTypeface(activity.tf);
			h.priceSecondTv.setTypeface(activity.tf);
			v.setTag(h);
		}
		final ViewHolder h = (ViewHolder)v.getTag();
		final CartItem item = activity.cartList.get(position);
		Food f = activity.getFoodFromCartItem(item);
		h.nameTv.setText(f.name);
		
		// The price is shown in two parts: "$" with the whole part, then the decimal part.
		String numberStr = String.valueOf(f.rate);
		String numberFirst = null, numberSecond = null;
		// For a rate of 12.5, priceTv gets "$12" and priceSecondTv gets ".5", with the dot kept in
		// the second part.
		if(numberStr.contains(".")) {
			int dotIndex = numberStr.indexOf('.');
			numberFirst = numberStr.substring(0, dotIndex);
			numberSecond = numberStr.substring(dotIndex);
			h.priceTv.setText("$" + numberFirst);
			h.priceSecondTv.setText(numberSecond);
		} else {
			h.priceTv.setText("$" + numberStr);
		}
		
		// When is_combo is 0, minus and the count show only while the amount is above zero, and
		// plus always shows.
		if(f.is_combo == 0) {
			if(item == null || item.amount <= 0) {
				h.minusBtn.setVisibility(View.GONE);
				h.amountTv.setVisibility(View.GONE);
				h.amountTv.setText("0");
			} else {
				h.minusBtn.setVisibility(View.VISIBLE);
				h.amountTv.setVisibility(View.VISIBLE);
				h.amountTv.setText(String.valueOf(item.amount));
			}
			h.plusBtn.setVisibility(View.VISIBLE);
		} else {
			h.minusBtn.setVisibility(View.GONE);
			h.plusBtn.setVisibility(View.GONE);
			h.amountTv.setVisibility(View.GONE);
			h.amountTv.setText(String.valueOf(item.amount));
		}
		// At amount 1, minus does not drop to 0 but calls showDelete, so removal goes through the
		// activity. At 3, it becomes 2 and is saved with changeAmount before the activity is
		// notified.
		h.minusBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(item.amount > 1) {
					item.amount--;
					h.amountTv.setText(String.valueOf(item.amount));
					CartCache.changeAmount(activity.restDetail.id, item.id, item.amount, activity);
					if(item.amount <= 0) {
						h.minusBtn.setVisibility(View.GONE);
						h.amountTv.setVisibility(View.GONE);
					}
					activity.notifyCartChanged();
				} else {
					activity.showDelete(item);
				}
			}
		});
		// Plus increments in memory, shows the new count, and calls CartCache.addItem for the same
		// item and restaurant, so the row and the cache move together. The count and minus become
		// visible once the amount is above zero.
		h.plusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				item.amount++;
				h.amountTv.setText(String.valueOf(item.amount));
				CartCache.addItem(item.id, activity.restDetail.id, activity);
				if(item.amount > 0) {
					h.minusBtn.setVisibility(View.VISIBLE);
					h.amountTv.setVisibility(View.VISIBLE);
				}
				activity.notifyCartChanged();
			}
		});
		return v;
	}

	class ViewHolder {
		TextView nameTv;
		TextView priceTv;
		TextView priceSecondTv;
		TextView amountTv;
		ImageView minusBtn;
		ImageView plusBtn;
		LinearLayout contentLayout;
	}
}
