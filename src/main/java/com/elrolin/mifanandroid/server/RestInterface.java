/*
 * Requests restaurant data: one restaurant by ID, or the restaurant list for the school stored in
 * Settings, optionally narrowed by a FilterData. Each call sends module 'Restaurant', the language
 * and the user token through the shared HTTPUtil get, and results reach the caller's handler.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.filter.FilterData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class RestInterface {

    public static void getDetail(String id, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Restaurant");
        argsMap.put("a", "get_restaurant_by_id");
        argsMap.put("id", id);
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("token", UserCache.getToken(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Uses the same action as getListWithFilter but sends no filter fields.
     */
    public static void getList(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Restaurant");
        argsMap.put("a", "filter_restaurant_list");
        argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("token", UserCache.getToken(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void getListWithFilter(FilterData data, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Restaurant");
        argsMap.put("a", "filter_restaurant_list");
        argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
        argsMap.put("token", UserCache.getToken(context));
        // Each flag is sent as the text String.valueOf gives for its type.
        argsMap.put("is_business", String.valueOf(data.isOpen));
        argsMap.put("is_support_internal", String.valueOf(data.isInternal));
        argsMap.put("is_support_external", String.valueOf(data.isExternal));

        // When no food kind is chosen, classify_id is left out of the request entirely rather than
        // sent empty.
        if (data.selectedFoodKind != null) {
            argsMap.put("classify_id", data.selectedFoodKind.id);
        }

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

}
