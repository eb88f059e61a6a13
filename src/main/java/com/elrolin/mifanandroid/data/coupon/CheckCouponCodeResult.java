/*
 * Wraps one CouponCode in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.coupon;

import com.elrolin.anframe.data.result.BaseResult;

public class CheckCouponCodeResult extends BaseResult {
    public CouponCode result;
}
