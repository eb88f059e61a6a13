/*
 * Wraps a list of Coupon records in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.coupon;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetCouponListResult extends BaseResult{
    public ArrayList<Coupon> result;
}
