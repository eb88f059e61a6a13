package com.elrolin.mifanandroid.data.coupon;

import java.io.Serializable;

/**
 * Describes one coupon offered for use: its id, name, deducted fee and description, plus int flags
 * for whether it is enabled and for payment.
 */
public class EnabledCoupon implements Serializable {
    public String id; //优惠ID
    public String name;//优惠名称，例如“满100减5”
    public double fee;//抵扣金额，例如5
    public String description;//优惠说明，例如”使用本优惠券可减免5元”
    public int enable;// 0表示不可用，1表示可用，
    public int payment;
}
