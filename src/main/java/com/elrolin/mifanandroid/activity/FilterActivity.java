/*
 * Lets the user set list filters (pickup, delivery, an open switch, a sort order and one cuisine)
 * and returns them to the caller as a FilterData extra named "filter" with result code
 * RestListActivity.RESULT_FILTER_OK. onCreate first copies any FilterData passed in under the same
 * key into the fields. It then brings the check marks and the switch in line with those values,
 * and only then requests the cuisine list. Each tap handler updates a field and its view together,
 * so the fields match what the screen shows, and the done button packs the fields at tap time.
 * Cuisine rows are built only once the server replies, and preIcon tracks the one visible cuisine
 * check mark.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.filter.FilterData;
import com.elrolin.mifanandroid.data.food.FoodKind;
import com.elrolin.mifanandroid.data.food.GetFoodKindResult;
import com.elrolin.mifanandroid.server.FoodInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity{

	/**
	 * Container that setCuisineLayout appends one inflated row to for each cuisine in a successful
	 * reply.
	 */
	LinearLayout cuisineLayout;
	ArrayList<FoodKind> cuisineList;

	//服务类型
	int isInternal = 0;
	/**
	 * Toggled by the delivery row, while isInternal is toggled by the pickup row; both only ever
	 * hold 0 or 1.
	 */
	int isExternal = 0;
	/**
	 * Also 0 or 1, but shown through the on and off drawables of a switch image rather than a
	 * visible or hidden check mark.
	 */
	int isOpen = 0;

	//排序规则: 0 默认, 1 距离, 2 创建时间
	int sortBy = FilterData.SORT_DEFAULT;

	/**
	 * Null until a cuisine row is tapped or one arrives with the incoming filter; rows are matched
	 * to it by id, so an equal kind from the incoming extra still marks its row.
	 */
	FoodKind selectedFoodKind;
	/**
	 * The cuisine check mark currently shown; each new selection shows its own mark and hides this
	 * one, keeping at most one visible.
	 */
	View preIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rest_filter);

		TextView titleTv = (TextView) findViewById(R.id.filter_top_title);
		titleTv.setTypeface(tfBold);
		Button doneBtn = (Button) findViewById(R.id.filter_done);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built from the fields when the button is tapped, so it carries every change made
				// on this screen; selectedFoodKind stays null if no cuisine was picked.
				FilterData data = new FilterData(isInternal, isExternal, isOpen, sortBy, selectedFoodKind);
				Intent intent = new Intent();
				intent.putExtra("filter", data);
				setResult(RestListActivity.RESULT_FILTER_OK, intent);
				finish();			}
		});
		doneBtn.setTypeface(tfBold);

		// Absent on a first open, in which case the field defaults stay: both services off, open
		// off, default sort and no cuisine.
		FilterData data = (FilterData) getIntent().getSerializableExtra("filter");
		if(data != null) {
			isInternal = data.isInternal;
			isExternal = data.isExternal;
			isOpen = data.isOpen;
			selectedFoodKind = data.selectedFoodKind;
			sortBy = data.sortBy;
		}

		cuisineLayout = (LinearLayout) findViewById(R.id.filter_cuisine_layout);
		TextView pickupTv = (TextView) findViewById(R.id.filter_service_pickup);
		TextView deliveryTv = (TextView) findViewById(R.id.filter_service_delivery);
		pickupTv.setTypeface(tfBold);
		deliveryTv.setTypeface(tfBold);

		//排序规则
		//默认排序
		defaultSortCheck= (ImageView) findViewById(R.id.filter_default_check);
		defaultSortLayout = (LinearLayout) findViewById(R.id.filter_default_layout);
		defaultSortLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortBy = FilterData.SORT_DEFAULT;
				distanceSortCheck.setVisibility(View.INVISIBLE);
				defaultSortCheck.setVisibility(View.VISIBLE);
				newSortCheck.setVisibility(View.INVISIBLE);
			}
		});
		//距离排序
		distanceSortCheck = (ImageView) findViewById(R.id.filter_distance_check);
		distanceSortLayout = (LinearLayout) findViewById(R.id.filter_distance_layout);
		distanceSortLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortBy = FilterData.SORT_DISTANCE;
				defaultSortCheck.setVisibility(View.INVISIBLE);
				distanceSortCheck.setVisibility(View.VISIBLE);
				newSortCheck.setVisibility(View.INVISIBLE);
			}
		});
		
		//创建时间
		newSortCheck = (ImageView) findViewById(R.id.filter_time_check);
		newSortLayout = (LinearLayout) findViewById(R.id.filter_time_layout);
		newSortLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortBy = FilterData.SORT_NEW;
				defaultSortCheck.setVisibility(View.INVISIBLE);
				distanceSortCheck.setVisibility(View.INVISIBLE);
				newSortCheck.setVisibility(View.VISIBLE);			
				}
		});

        //服务类型
		pickupCheck = (ImageView) findViewById(R.id.filter_pickup_check);
		pickupLayout = (LinearLayout) findViewById(R.id.filter_service_pickup_layout);
		pickupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isInternal == 1){
					isInternal = 0;
					pickupCheck.setVisibility(View.INVISIBLE);
				}
				else {
					isInternal = 1;
					pickupCheck.setVisibility(View.VISIBLE);
				}
			}
		});
        
        deliveryCheck = (ImageView) findViewById(R.id.filter_delivery_check);
		deliveryLayout = (LinearLayout) findViewById(R.id.filter_service_delivery_layout);
		deliveryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isExternal == 1){
					isExternal = 0;
					deliveryCheck.setVisibility(View.INVISIBLE);
				}
				else {
					isExternal = 1;
					deliveryCheck.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The listeners above run only on taps, so the marks are set here once to show the values
		// copied from the incoming filter.
		if(isInternal == 1){
			pickupCheck.setVisibility(View.VISIBLE);
		}
		else {
			pickupCheck.setVisibility(View.INVISIBLE);
		}
		
		if(isExternal == 1){
			deliveryCheck.setVisibility(View.VISIBLE);
		}
		else {
			deliveryCheck.setVisibility(View.INVISIBLE);
		}
		
		// A sortBy outside the three constants matches no case and leaves every sort mark as the
		// layout defines it.
		switch(sortBy){
		case FilterData.SORT_DEFAULT:
			distanceSortCheck.setVisibility(View.INVISIBLE);
			defaultSortCheck.setVisibility(View.VISIBLE);
			newSortCheck.setVisibility(View.INVISIBLE);
			break;
		case FilterData.SORT_DISTANCE:
			defaultSortCheck.setVisibility(View.INVISIBLE);
			distanceSortCheck.setVisibility(View.VISIBLE);
			newSortCheck.setVisibility(View.INVISIBLE);
			break;
		case FilterData.SORT_NEW:
			defaultSortCheck.setVisibility(View.INVISIBLE);
			distanceSortCheck.setVisibility(View.INVISIBLE);
			newSortCheck.setVisibility(View.VISIBLE);
			break;
		}

        //isOpen
        isOpenCheck = (ImageView) findViewById(R.id.filter_open_check);
		TextView isOpenTv = (TextView) findViewById(R.id.filter_open);
		isOpenTv.setTypeface(tfBold);
		LinearLayout openLayout = (LinearLayout) findViewById(R.id.filter_open_layout);
		openLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOpen == 1){
					isOpenCheck.setImageResource(R.drawable.off);
					isOpen = 0;
				}
				else {
					isOpenCheck.setImageResource(R.drawable.on);
					isOpen = 1;
				}
			}
		});

		// Same initial sync for the open switch, which the tap handler above would otherwise only
		// set on the first tap.
		if(isOpen == 1){
			isOpenCheck.setImageResource(R.drawable.on);
		}
		else {
			isOpenCheck.setImageResource(R.drawable.off);
		}

		// Runs last so that selectedFoodKind already holds the incoming value when
		// setCuisineLayout looks for the row to preselect.
		getCuisineData();
    }


	/**
	 * Inflates one row per FoodKind with no parent, so the addView at the end is what attaches it.
	 * Each row's listener captures its own item through the final loop variable. A row whose id
	 * equals the selected kind's id gets the same steps a tap runs: its mark is shown and it
	 * becomes preIcon. An empty list adds no rows.
	 */
	private void setCuisineLayout() {
		for (final FoodKind item : cuisineList) {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.adapter_cuisine, null);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedFoodKind = item;
					View thisIcon = v.findViewById(R.id.adapter_cuisine_check);
					thisIcon.setVisibility(View.VISIBLE);
					// Views compare by identity here, so tapping the row that is already selected
					// keeps its mark visible instead of hiding it.
					if(preIcon != null && !preIcon.equals(thisIcon)){
						preIcon.setVisibility(View.INVISIBLE);
					}
					preIcon = thisIcon;
				}
			});
			TextView name = (TextView) layout.findViewById(R.id.adapter_cuisine_name);
			name.setText(item.name);
			
			if(selectedFoodKind != null && item.id.equals(selectedFoodKind.id)){
				View thisIcon = layout.findViewById(R.id.adapter_cuisine_check);
				thisIcon.setVisibility(View.VISIBLE);
				if(preIcon != null && !preIcon.equals(thisIcon)){
					preIcon.setVisibility(View.INVISIBLE);
				}
				preIcon = thisIcon;			
				}

			cuisineLayout.addView(layout);
		}
	}
	
	ImageView defaultSortCheck,distanceSortCheck,newSortCheck,pickupCheck,deliveryCheck,isOpenCheck;
	LinearLayout defaultSortLayout,distanceSortLayout,newSortLayout,pickupLayout,deliveryLayout;
	
	/**
	 * Sends the cuisine request through FoodInterface; the reply comes back later to the handler,
	 * which builds rows only on result_code 1. Any other code shows the server's result_msg, and a
	 * reply that parses to null shows a fixed message.
	 */
	private void getCuisineData() {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetFoodKindResult result = GSONUtil.getInstance().getResult(content, GetFoodKindResult.class);
				if(result != null && result.result_code == 1){
					
					cuisineList = result.result;
					setCuisineLayout();
				}
				else {
					if(result != null){
						showToast(result.result_msg);
					}
					else {
						showToast("Server Error");
					}
				}
			}
		};
		FoodInterface.getFoodKind(this, handler);
	}
}
