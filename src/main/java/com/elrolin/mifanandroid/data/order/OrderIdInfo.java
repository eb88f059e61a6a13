/*
 * Identifies a placed order by its id and number. It also carries a status code: 1 means success,
 * and the other listed codes give the reason the shop could not take the order.
 */
package com.elrolin.mifanandroid.data.order;

import java.io.Serializable;

public class OrderIdInfo implements Serializable{
    public String order_id;//订单ID,例如”CA12345”
    public String order_num;//订单号, 例如’”115200206s”
    public int status;//1:下单成功,0:商家未营业,1800:商家正在休息,1801:开店时间未到,1802:超过营业时间
}
