/*
 * Response wrapper that extends BaseResult with a list of PaymentMethod entries.
 */
package com.elrolin.mifanandroid.data.pay;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetPaymentsResult extends BaseResult {

    public ArrayList<PaymentMethod> result;
}
