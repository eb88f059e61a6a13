package com.elrolin.mifanandroid.data.coupon;

public class Coupon{
    public static final int COUPON_STATUS_NOT_USABLE = 0; //优惠券不可用
    public static final int COUPON_STATUS_USABLE = 1; //优惠券可用
    /**
     * Expired uses -1 rather than 0, yet both mean not usable; only 1 is usable.
     */
    public static final int COUPON_STATUS_OUT_OF_DATE = -1; //优惠券已经过期

    public String id;//优惠ID
    public String name;//优惠名称，例如“满100减5”
    public double credit;//抵扣金额，例如5
    public double limit_out;//最低消费，例如100
    public String begin_time;//开始时间（包含）,例如”2014-10-01 12:00:00”
    public String end_time;//结束时间（包含）
    public int enable_count;//剩余份数
    public int payment;//该优惠券的付款情况,0表示未支付，1表示全额支付
    public int status;//0表示不可用，1表示可用，-1表示优惠券已经过期（不可用）
}
