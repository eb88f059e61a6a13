/*
 * Adds, cancels and lists Fav entries through the Fav module, each request carrying the token and
 * language value. A type string goes with every call, so one set of actions serves several kinds
 * of entry; add and cancel also send the id of the entry.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class FavInterface {

    /**
     * type and id together name the entry; cancel takes the same pair.
     */
    public static void add(String type, String id, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Fav");
        argsMap.put("a", "add_fav");
        argsMap.put("type", type);
        argsMap.put("id", id);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void cancel(String type, String id, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Fav");
        argsMap.put("a", "cancel_fav");
        argsMap.put("type", type);
        argsMap.put("id", id);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Only type is sent, so each request lists one type.
     */
    public static void getList(String type, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Fav");
        argsMap.put("a", "get_fav_list");
        argsMap.put("type", type);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
