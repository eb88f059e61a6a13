package com.elrolin.mifanandroid.data.order;

public class OrderBrief {
    public String order_id;//订单ID,例如”CA12345”
    public int status;//订单处理状态，0:订单异常，1：订单失效，2：订单已取消，3：待商家接单，4：待支付，5：等待ASAP送达，6：等待预定送达，7：已完成。
    /**
     * Times here are strings, while OrderDetail stores its times as long values.
     */
    public String create_time;//下单时间
    public String cancel_time;//订单取消/失效时间
    public String confirm_timer;//商家接单过期时间
    public double base_amount;//订单金额基本金额
    public double fee;//优惠金额
    public double amount;//订单金额
    public int pay_status;//是否已支付
    public String address;//地址
    public String restaurant_name;//商家名字
}
