/*
 * Wraps a list of FoodInCart entries in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.food;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetFoodInCartResult extends BaseResult {
    public ArrayList<FoodInCart> result;
}
