/*
 * Shows food search results for one restaurant, taken from the "foodClassifyList" extra, which
 * groups foods under classify names. The list view sees one flat sequence. getTotalCount,
 * getFoodAt and getClassifyName map a flat row index onto the nested groups in order.
 * getCartItemFromFood pairs each food with its entry in the CartCache list for the restaurant id.
 */
package com.elrolin.mifanandroid.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.SearchFoodResultAdapter;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.data.food.Food;
import com.elrolin.mifanandroid.data.food.FoodClassify;

import java.util.ArrayList;

public class SearchFoodResultActivity extends BaseActivity {
	SearchFoodResultAdapter adapter;
	
	ListView lv;
	
	public String restaurantId;
	public ArrayList<FoodClassify> foodClassifyList;
	public ArrayList<CartItem> cartList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		restaurantId = getIntent().getStringExtra("id");
		foodClassifyList = (ArrayList<FoodClassify>) getIntent().getSerializableExtra("foodClassifyList");

		adapter = new SearchFoodResultAdapter(this);
		lv = (ListView) findViewById(R.id.activity_search_result_lv);
		cartList = CartCache.getCartList(SearchFoodResultActivity.this, restaurantId);
		lv.setAdapter(adapter);
	}
	
	public int getTotalCount(){
		int count = 0;
		// A null or empty group list counts 0, and a null group or null food list adds nothing.
		if(foodClassifyList == null || foodClassifyList.size() == 0) return count;
		for(FoodClassify classify : foodClassifyList){
			if(classify == null) continue;
			if(classify.foods != null) count += classify.foods.size();
		}
		return count;
	}
	
	// returns the classify name only when the food at index is the first of its classify
	public String getClassifyName(int index){
		for(FoodClassify foodClassify : foodClassifyList){
			// This compares ids with the first food of each group, calling getFoodAt again for
			// every group checked.
			if(foodClassify.foods.get(0).id.equals(getFoodAt(index).id)){
				return foodClassify.classify;
			}
		}
		return null;
	}
	
	/**
	 * Walks the groups in order and counts foods until the count reaches index. With groups of 2
	 * and 3 foods, index 3 gives the second food of the second group, and index 5 or more gives
	 * null.
	 */
	public Food getFoodAt(int index){
		int pre = 0;
		for(FoodClassify classify : foodClassifyList){
			for(Food food : classify.foods){
				if(index == pre){
					return food;
				}
				pre ++;
			}
		}
		return null;
	}
	
	public CartItem getCartItemFromFood(Food food){
		if(cartList != null && cartList.size() > 0){
			for(int i = 0; i < cartList.size(); i++){
				if(cartList.get(i).id.equals(food.id)){
					return cartList.get(i);
				}
			}
		}
		// When no cart entry matches, a fresh item with amount 0 is returned without being added
		// to cartList.
		CartItem item = new CartItem();
		item.id = food.id;
		item.amount = 0;
		return item;
	}

}
