/*
 * Wraps a list of EnabledCoupon records in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.coupon;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetEnabledCouponResult extends BaseResult {
    public ArrayList<EnabledCoupon> result;
}
