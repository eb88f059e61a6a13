/*
 * Serializable record of a restaurant's full details. Contact, address and business-hour fields
 * are strings. Tax and min_cash are doubles. The remaining fields are int flags and codes, such as
 * the cash, payment, internal and external values. GetRestDetailResult carries one of these.
 */
package com.elrolin.mifanandroid.data.restaurant;

import java.io.Serializable;

public class RestaurantDetail implements Serializable {

    public String id;
    public String name;
    public String img;
    public String public_tel;
    public String express_time_default;
    public int is_business;
    public String business_time;
    public String address;
    public String description;
    public String business_time_start;
    public String business_time_end;
    public double tax;
    public int is_favorite;
    public double min_cash;
    public String classifys;
    public int is_support_internal;
    public int is_support_external;
    public int is_mult_style;
    public int is_cash_external;
    public int is_cash_internal;
    public int is_external;
    public int is_internal;
    public int payment_external;
    public int payment_internal;
    public int business_time_status;

}
