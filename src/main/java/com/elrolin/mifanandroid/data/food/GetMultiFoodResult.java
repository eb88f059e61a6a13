/*
 * Wraps two lists of FoodClassify groups, one named asian_style and one named western_style,
 * inside a MultiResult held in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.food;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetMultiFoodResult extends BaseResult {
    public MultiResult result;

    public class MultiResult {
        public ArrayList<FoodClassify> asian_style;
        public ArrayList<FoodClassify> western_style;
    }
}
