/*
 * Builds and sends order requests to the server: fee quotes, order submission for delivery or
 * pickup, and order lookups. Each public method fills a fresh string map with module 'Order', an
 * action name, the user token from UserCache and the language from Settings. It then passes that
 * map and the caller's handler to the shared HTTPUtil instance's get. These methods return
 * nothing, so replies reach the caller only through that AsyncHttpResponseHandler. Both submit
 * methods rely on convertItem, which merges cart items and combo foods into one list that GSONUtil
 * turns into the JSON 'foods' field. No state is kept between calls.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;
import android.util.Log;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.food.Combo;
import com.elrolin.mifanandroid.data.food.ComboClassify;
import com.elrolin.mifanandroid.data.food.ComboItem;
import com.elrolin.mifanandroid.data.food.ComboOrderSubmitItem;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderInterface {

    /**
     * Asks for the delivery fee for an address and restaurant. The subtotal goes through
     * String.valueOf of the double, so 12.5 is sent as "12.5" and 10 as "10.0". Unlike the other
     * calls in this class, it sends no 'v' field.
     */
    public static void getExpressFee(String addressID, String restaurantID, double foodsPrice, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_express_fee");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("address", addressID);
        argsMap.put("restaurant_id", restaurantID);
        argsMap.put("amount", String.valueOf(foodsPrice));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Asks for the tax on the food subtotal at a restaurant with version 2 of the action; the
     * amount is formatted as in getExpressFee.
     */
    public static void getTaxFee(double foodsPrice, String restaurantID, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_tax_fee");
        argsMap.put("v", "2");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("amount", String.valueOf(foodsPrice));
        argsMap.put("restaurant_id", restaurantID);
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Submits a delivery order through the 'pay' action, with 'is_external' set to "1" and the
     * address ID as the destination. All cart and combo items travel as one JSON array in 'foods'.
     */
    public static void submitOrderOut(int paymentType, ArrayList<CartItem> cartList, ArrayList<FoodWithCombo> comboList, String restaurantID, String addressID, String couponId, String couponCode,
                                      double tipFee, String remark, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "pay");
        argsMap.put("v", "3");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("foods", GSONUtil.getInstance().toJson(convertItem(cartList, comboList)));
        argsMap.put("restaurant_id", restaurantID);
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("is_external", "1");
        argsMap.put("coupon_id", couponId);
        argsMap.put("coupon_code", couponCode);
        argsMap.put("address_id", addressID);
        argsMap.put("remark", remark);
        argsMap.put("tip_fee", String.valueOf(tipFee));

        // These empty defaults are what gets sent when paymentType is not 0 to 3.
        String isCashStr = "";
        String paymentStr = "";
        // Only type 0 sets is_cash to "1", and it sends payment "0". Types 1 to 3 set is_cash to
        // "0" and copy the digit into payment, so paymentType 2 gives is_cash "0" and payment "2".
        switch(paymentType) {
            case 0:
                isCashStr = "1";
                paymentStr = "0";
                break;
            case 1:
                isCashStr = "0";
                paymentStr = "1";
                break;
            case 2:
                isCashStr = "0";
                paymentStr = "2";
                break;
            case 3:
                isCashStr = "0";
                paymentStr = "3";
                break;
        }

        argsMap.put("is_cash", isCashStr);
        argsMap.put("payment", paymentStr);

        // The school ID is read from Settings at submit time, not passed in by the caller.
        argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Submits a pickup order with the same 'pay' action, version and item payload as
     * submitOrderOut. It sets 'is_external' to "0" and sends pickup name, phone and time in place
     * of an address ID. pickupTime is forwarded as given, with no format check here.
     */
    public static void submitOrderSelf(int paymentType, ArrayList<CartItem> cartList, ArrayList<FoodWithCombo> comboList, String pickupTime, String restaurantID, String name, String phone, String couponId, String couponCode,
                                       double tipFee, String remark, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "pay");
        argsMap.put("v", "3");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("foods", GSONUtil.getInstance().toJson(convertItem(cartList, comboList)));
        argsMap.put("restaurant_id", restaurantID);
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("is_external", "0");
        argsMap.put("coupon_id", couponId);
        argsMap.put("coupon_code", couponCode);
        argsMap.put("pickup_name", name);
        argsMap.put("pickup_tel", phone);
        argsMap.put("pickup_time", pickupTime);
        argsMap.put("remark", remark);
        argsMap.put("tip_fee", String.valueOf(tipFee));

        argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));

        String isCashStr = "";
        String paymentStr = "";
        // The paymentType mapping matches submitOrderOut exactly.
        switch(paymentType) {
            case 0:
                isCashStr = "1";
                paymentStr = "0";
                break;
            case 1:
                isCashStr = "0";
                paymentStr = "1";
                break;
            case 2:
                isCashStr = "0";
                paymentStr = "2";
                break;
            case 3:
                isCashStr = "0";
                paymentStr = "3";
                break;
        }

        argsMap.put("is_cash", isCashStr);
        argsMap.put("payment", paymentStr);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void getOrderInfo(String orderId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_order_by_id");
        argsMap.put("id", orderId);
        argsMap.put("v", "2");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Fetches the user's order list without a start point. getMoreOrderList uses the same action
     * and version and adds only the 'id' field.
     */
    public static void getOrderList(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_order_list");
        argsMap.put("v", "2");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Continues the order list from startId, which is sent as 'id' next to the same fields as
     * getOrderList.
     */
    public static void getMoreOrderList(String startId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_order_list");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("id", startId);
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("v", "2");

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Builds the submission list with cart items first, each copied as id and quantity only,
     * followed by one entry per combo food. A null or empty list contributes nothing, so two nulls
     * give an empty list, which Gson writes as an empty JSON array.
     */
    private static ArrayList<ComboOrderSubmitItem> convertItem(ArrayList<CartItem> itemList, ArrayList<FoodWithCombo> comboList) {
        ArrayList<ComboOrderSubmitItem> result = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (CartItem item : itemList) {
                ComboOrderSubmitItem addItem = new ComboOrderSubmitItem();
                addItem.id = item.id;
                addItem.quantity = item.amount;
                Log.d("test", "add cart item");
                result.add(addItem);
            }
        }

        if (comboList != null && comboList.size() > 0) {
            for (FoodWithCombo item : comboList) {
                ComboOrderSubmitItem addItem = new ComboOrderSubmitItem();
                addItem.id = item.id;
                addItem.quantity = item.amount;
                // Each combo entry gets its own combo list, even one that stays empty.
                addItem.combo = new ArrayList<>();

                if (item.combo != null && item.combo.size() > 0) {
                    for (Combo combo : item.combo) {
                        ComboClassify comboItem = new ComboClassify();
                        comboItem.id = combo.id;
                        comboItem.combo_food = new ArrayList<>();

                        if (combo.combo_food != null && combo.combo_food.size() > 0) {
                            for (Combo.ComboFood comboFood : combo.combo_food) {
                                // Only picked sub-items are sent. An entry with amount 0 or below
                                // is skipped, so a group of three options where one was picked
                                // twice yields a single ComboItem with quantity 2.
                                if (comboFood.amount > 0) {
                                    ComboItem thisItem = new ComboItem();
                                    thisItem.id = comboFood.id;
                                    thisItem.quantity = comboFood.amount;
                                    comboItem.combo_food.add(thisItem);
                                }
                            }
                        }

                        // A group with no picked food is dropped, so a combo with groups A and B
                        // where only A has a pick carries just A.
                        if (comboItem.combo_food.size() > 0) {
                            addItem.combo.add(comboItem);
                        }
                    }
                }
                Log.d("test", "add combo item");
                result.add(addItem);
            }
        }

        Log.d("test", "result size=" + result.size());
        return result;
    }

}
