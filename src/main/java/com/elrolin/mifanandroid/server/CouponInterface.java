/*
 * Sends the three coupon requests, each naming module Coupon with an action and carrying the token
 * and language value: the user's full list, the coupons usable for one restaurant order, and a
 * check of a typed code. The two order-bound calls send the restaurant id, method and amount,
 * built the same way in each.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class CouponInterface {

    public static void getCouponList(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Coupon");
        argsMap.put("a", "get_coupon_list");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void getEnableList(String restId, int method, double price, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Coupon");
        argsMap.put("a", "get_enabled_coupon_list");
        argsMap.put("restaurant_id", restId);
        // method and amount go out as text: String.valueOf(2) is "2", and a double keeps its
        // decimal form, so 12.0 is sent as "12.0" and 12.5 as "12.5".
        argsMap.put("method", String.valueOf(method));
        argsMap.put("amount", String.valueOf(price));
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Takes the same order details as getEnableList but in a different parameter order (method,
     * price, restId), plus the code the user typed.
     */
    public static void checkCode(int method, double price, String restId, String code, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Coupon");
        argsMap.put("a", "check_coupon_code");
        argsMap.put("method", String.valueOf(method));
        argsMap.put("amount", String.valueOf(price));
        argsMap.put("restaurant_id", restId);
        argsMap.put("code", code);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
