/*
 * Wraps a list of FoodClassify groups in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.food;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetFoodListResult extends BaseResult{
    public ArrayList<FoodClassify> result;
}
