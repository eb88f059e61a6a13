/*
 * Wraps a list of FoodKind categories in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.food;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetFoodKindResult extends BaseResult {
    public ArrayList<FoodKind> result;
}
