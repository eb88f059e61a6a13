/*
 * Wraps one ExpressFee in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.order;

import com.elrolin.anframe.data.result.BaseResult;

public class GetExpressFeeResult extends BaseResult {
    public ExpressFee result;
}
