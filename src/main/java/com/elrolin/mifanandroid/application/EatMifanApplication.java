package com.elrolin.mifanandroid.application;

import com.elrolin.anframe.application.BaseApplication;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.pay.CartActivity;
import com.elrolin.mifanandroid.activity.pay.OrderInfoActivity;
import com.elrolin.mifanandroid.activity.pay.PayResultActivity;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;

/**
 * Holds the current restaurant id and references to open screens for the whole process. Fields
 * stay null until assigned; the menu, cart and order screens clear their own when destroyed.
 */
public class EatMifanApplication extends BaseApplication {

    public String restId;
    public CartActivity cartActivity;
    public FoodListActivity foodListActivity;
    public SubmitOrderActivity submitActivity;
    public PayResultActivity payResultActivity;
    public OrderInfoActivity orderActivity;

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
