/*
 * Response wrapper that extends BaseResult with a single PayToken result.
 */
package com.elrolin.mifanandroid.data.pay;

import com.elrolin.anframe.data.result.BaseResult;

public class GetPayTokenResult extends BaseResult {

    public PayToken result;
}
