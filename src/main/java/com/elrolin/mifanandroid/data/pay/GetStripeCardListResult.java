/*
 * Response wrapper that extends BaseResult with a list of StripeCard entries.
 */
package com.elrolin.mifanandroid.data.pay;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetStripeCardListResult extends BaseResult {

    public ArrayList<StripeCard> result;
}
