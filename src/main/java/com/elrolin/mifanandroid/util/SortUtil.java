/*
 * Orders RestaurantBrief lists with Collections.sort, which is stable, so equal keys keep their
 * input order. Distance ordering builds a LocationInfo from each restaurant and asks LocationUtil
 * for kilometres.
 */
package com.elrolin.mifanandroid.util;

import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts restaurant lists in place and returns them.
 */
public class SortUtil {

	/** Nearest to location first. */
	public static ArrayList<RestaurantBrief> sortsByDistance(ArrayList<RestaurantBrief> list, final LocationInfo location) {
		Collections.sort(list, new Comparator<RestaurantBrief>() {
			@Override
			public int compare(RestaurantBrief a, RestaurantBrief b) {
				// Distances are recomputed for every comparison and rounded to 0.1 km, so 1.21 and
				// 1.24 km tie and keep their input order.
				return Double.compare(distance(a, location), distance(b, location));
			}
		});
		return list;
	}

	/** Newest open_time first. */
	public static ArrayList<RestaurantBrief> sortsByNew(ArrayList<RestaurantBrief> list, LocationInfo location) {
		Collections.sort(list, new Comparator<RestaurantBrief>() {
			@Override
			public int compare(RestaurantBrief a, RestaurantBrief b) {
				// Sorts descending: a=5 and b=3 gives -1, so a comes first.
				return b.open_time < a.open_time ? -1 : (b.open_time == a.open_time ? 0 : 1);
			}
		});
		return list;
	}

	private static double distance(RestaurantBrief item, LocationInfo location) {
		LocationInfo here = new LocationInfo();
		here.latitude = item.latitude;
		here.longitude = item.longitude;
		return LocationUtil.getDistanceOfTwoPoint(here, location, 1);
	}
}
