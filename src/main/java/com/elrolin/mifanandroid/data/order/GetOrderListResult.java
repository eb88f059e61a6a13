/*
 * Wraps a list of MyOrder summaries in a BaseResult response. Each summary holds an id and an
 * order number, a numeric processing status, the shop name, the amount and a creation time stored
 * as a long.
 */
package com.elrolin.mifanandroid.data.order;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetOrderListResult extends BaseResult{
    public ArrayList<MyOrder> result;

    public class MyOrder {
        public String id;//订单ID,例如”CA12345”
        public String order_num;// 订单号
        public int processing_status;// 订单处理状态，100025：订单已接单，100027：订单已取消:100011:订单已完成，100013:订单已拒绝。
        public String restaurant_name;// 商家名称
        public double amount;// 订单金额
        public long create_time;// 下单时间
    }
}
