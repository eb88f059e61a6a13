/*
 * Wraps one FoodWithCombo in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.food;

import com.elrolin.anframe.data.result.BaseResult;

public class GetComboResult extends BaseResult{
    public FoodWithCombo result;
}
