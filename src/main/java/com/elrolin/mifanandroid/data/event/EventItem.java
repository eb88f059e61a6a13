/*
 * Describes one promotion event for display. Its type code decides how the single param string
 * must be read, so whenever type changes, param has to change with it.
 */
package com.elrolin.mifanandroid.data.event;

import java.io.Serializable;

public class EventItem implements Serializable {
    public String id;//活动ID/
    public String title;//活动标题，例如”支持COCO高考加油”/
    public String detail;//活动说明,例如”我们将向来参加高考的孩子赠送金币，一旦以后在咖哩医院尝美食，支付的时候可以使用这个金币抵价格哟～”/
    public String img;//图片URL
    public int type;//促销活动类型，0为无跳转型，1为优惠券领取型，2为新商家显示型，3为跳转到URL型，4为赠送优惠券型，5为返还优惠券型，6为跳转到活动URL型
    public String param;//附加参数，如当类型为1,2,3,4,6时，param分别表示的内容为”优惠券ID列表”，”商家ID”，”URL地址”，”活动优惠券ID列表”，”URL地址”。
}
