package com.elrolin.mifanandroid.interfaces;

import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;

import java.util.ArrayList;

/**
 * A screen that owns a restaurant list, read by RestaurantListAdapter.
 */
public interface RestListProvider {
	ArrayList<RestaurantBrief> getRestList();

	LocationInfo getLocationInfo();
}
