/*
 * Response wrapper that extends BaseResult with one RestaurantDetail result.
 */
package com.elrolin.mifanandroid.data.restaurant;

import com.elrolin.anframe.data.result.BaseResult;

public class GetRestDetailResult extends BaseResult {

    public RestaurantDetail result;
}
