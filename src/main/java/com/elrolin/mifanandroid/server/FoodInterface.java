/*
 * Sends the Food module requests: the food list of one restaurant for one style, the combo of one
 * food, and the list of food kinds, each with the token and language value added.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class FoodInterface {

    /**
     * style goes out as its decimal string, so 1 becomes "1"; restaurantId is sent as given.
     */
    public static void getList(Context context, String restaurantId, int style, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Food");
        argsMap.put("a", "get_food_list");
        argsMap.put("restaurant_id", restaurantId);
        argsMap.put("style", String.valueOf(style));
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * The food id is sent under the plain key id, not restaurant_id or a food-specific key.
     */
    public static void getCombo(String foodId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Food");
        argsMap.put("a", "get_combo");
        argsMap.put("id", foodId);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Takes no filter; only the module, action, token and language value are sent.
     */
    public static void getFoodKind(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Food");
        argsMap.put("a", "get_food_kind");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
