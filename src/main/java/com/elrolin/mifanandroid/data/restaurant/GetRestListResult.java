/*
 * Response wrapper that extends BaseResult with a list of RestaurantBrief entries.
 */
package com.elrolin.mifanandroid.data.restaurant;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetRestListResult extends BaseResult {

    public ArrayList<RestaurantBrief> result;
}
