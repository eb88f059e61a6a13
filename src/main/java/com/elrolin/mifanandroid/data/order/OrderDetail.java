package com.elrolin.mifanandroid.data.order;

import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.data.coupon.Coupon;
import com.elrolin.mifanandroid.data.coupon.CouponCode;

import java.util.ArrayList;

public class OrderDetail {
    public String id;//订单ID,例如”CA12345”
    public String order_num;// 订单号
    public Address address;// 地址
    public String restaurant_tel;// 商家电话
    public String restaurant_id;// 商家id
    public String restaurant_name;// 商家名字
    /**
     * Uses the same 1000xx codes as MyOrder, not OrderBrief's 0 to 7 status.
     */
    public int processing_status;// 订单处理状态，100025：订单已接单，100027：订单已取消:
    // 100011:订单已完成，100013:订单已拒绝。
    public int is_cash;// 是否支付现金
    public int pay_status;// 是否已支付
    public double amount;// 订单总金额
    public int is_external; // 1:外送，0:下地铁来哟
    public String user_remark;// 备注
    /**
     * Times are long values, unlike the string times in OrderBrief.
     */
    public long create_time; // 创建时间
    public long accept_time;//接单时间
    public long reject_time;// 拒单时间
    public long finish_time;// 完成时间
    public String reject_remark;// 拒绝理由
    public double base_amount;// 基本金额
    public Coupon coupon;//使用的优惠
    public CouponCode coupon_code;//优惠码
    /**
     * tax holds the rate and tax_fee the money amount; keep the two apart.
     */
    public double tax;// 税率
    public double tax_fee;// 税
    public double express_fee;// 配送费
    public double tip_fee;// 小费
    public double coupon_fee;//优惠金额
    public double foods_amount;// 食品总价
    public ArrayList<FoodInOrder> foods;

    /**
     * Holds the self-pickup contact and time; null when not set.
     */
    public PickupInfo pickup_info;//自取信息

    /**
     * Non-static inner class; each instance needs an enclosing OrderDetail.
     */
    public class PickupInfo{
        public String pickup_name;//联系人姓名
        public String pickup_tel;//联系方式
        public String pickup_time;//自取时间（包含日期）

    }

    /**
     * Non-static inner class, as are its nested combo classes, so each needs its enclosing
     * instance.
     */
    public class FoodInOrder {

        public String id;// 食物id
        public String name;// 食物名称
        public double rate;// 食物价格
        public int quantity;// 食物数量
        public ArrayList<ComboInOrderFood> combo;//选择的套餐

        public class ComboInOrderFood{
            public String id;//套餐内食品集合ID，例如”xxxx”
            public String name;//套餐内食品集合名称，例如”主食”
            public ArrayList<ComboItemInOrderFood>combo_food;

            public class ComboItemInOrderFood{
                public String id;//食品ID,例如”xxxx”
                public String name;//食品名,例如”可口可乐”
                public double rate;//表示该食品为配置默认值与基准产品所需费用的差，例如2 表示为了要买该产品需要多付2元,负值表示可以退回，但原则上需要保证本套餐默认食品的费用之和最低
                public int quantity;//表示该食品选中的数量，例如1

            }
        }
    }
}
