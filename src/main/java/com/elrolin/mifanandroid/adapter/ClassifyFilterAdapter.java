/*
 * Lists FoodListActivity's classify names as filter rows. Each row shows the name, an orange round
 * badge with the food count for that classify when it is above zero, and a flag on the selected
 * classify.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.view.CircleTextView;

public class ClassifyFilterAdapter extends BaseAdapter {

	FoodListActivity activity;
	
	public ClassifyFilterAdapter(FoodListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.classifyNameList == null ? 0 : activity.classifyNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View v = contentView;
		ViewHolder h = null;
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.adapter_classify_filter, null);
			h = new ViewHolder();
			h.title = (TextView)v.findViewById(R.id.adapter_filter_title);
			h.amount = (LinearLayout)v.findViewById(R.id.adapter_filter_amount);
			h.flag = v.findViewById(R.id.adapter_filter_flag);
			h.title.setTypeface(activity.tf);
			v.setTag(h);
		}
		h = (ViewHolder)v.getTag();
		String name = activity.classifyNameList.get(position);
		h.title.setText(name);
		// Classify indexes are offset by one from the list positions.
		int amount = activity.getFoodAmountOf(position - 1);
		// Position 0 asks getFoodAmountOf(-1) and is flagged when selectedClassifyIndex is -1,
		// while position 3 maps to index 2.
		if(amount > 0) {
			// The badge is rebuilt on each bind, and the container is cleared first so a recycled
			// row never holds two badges. Its side is one eighteenth of screen width, e.g. 40 px
			// on a 720 px screen.
			CircleTextView tv = new CircleTextView(activity, activity.getResources().getColor(R.color.orange), String.valueOf(amount));
			LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(activity.screenWidth/18, activity.screenWidth/18);
			fp.setMargins(0, 5, 25, 5);
			tv.setLayoutParams(fp);
			h.amount.removeAllViews();
			h.amount.addView(tv);
			h.amount.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space reserved, so the row layout does not shift between
			// rows with and without counts.
			h.amount.setVisibility(View.INVISIBLE);
		}
		if(activity.selectedClassifyIndex == position - 1) {
			h.flag.setVisibility(View.VISIBLE);
		} else {
			h.flag.setVisibility(View.INVISIBLE);
		}
		return v;
	}
	
	class ViewHolder {
		TextView title;
		LinearLayout amount;
		View flag;
	}

}
