/*
 * Wraps one OrderDetail in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.order;

import com.elrolin.anframe.data.result.BaseResult;

public class GetOrderDetailResult extends BaseResult{
    public OrderDetail result;
}
