/*
 * Response wrapper that extends BaseResult with a list of RestaurantBrief entries. It has the same
 * shape as GetRestListResult.
 */
package com.elrolin.mifanandroid.data.search;

import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;

import java.util.ArrayList;

public class SearchResult extends BaseResult {

    public ArrayList<RestaurantBrief> result;
}
