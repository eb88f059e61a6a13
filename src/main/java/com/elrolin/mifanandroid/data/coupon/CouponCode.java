package com.elrolin.mifanandroid.data.coupon;

import java.io.Serializable;

/**
 * Describes one promotion code by its display name, code text, description, the fixed amount it
 * takes off and a payment flag. It is Serializable, so it can be passed as a whole between
 * components.
 */
public class CouponCode implements Serializable {
    public String name;//优惠券名称，例如”预留新余入主新帅 泡面一律免费卖”，该字段在关联优惠码时一定要显示给用户
    public String code;//优惠码
    public String description;//优惠码描述，告诉用户推广的核心内容
    public double fee;//优惠码抵减的金额，例如5,表示可以抵减5元
    public int payment;//该优惠券的付款情况,0表示未支付，1表示全额支付
}
