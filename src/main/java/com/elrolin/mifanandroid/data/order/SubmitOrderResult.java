/*
 * Wraps the OrderIdInfo for a submitted order in a BaseResult response.
 */
package com.elrolin.mifanandroid.data.order;

import com.elrolin.anframe.data.result.BaseResult;

public class SubmitOrderResult extends BaseResult{
    public OrderIdInfo result;
}
