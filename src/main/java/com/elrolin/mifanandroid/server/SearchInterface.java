/*
 * Searches restaurants by keyword within the school stored in Settings, sending searchItem
 * unchanged as 'keyword' through the shared HTTPUtil get. Unlike RestInterface's calls, it sends
 * neither the user token nor the language.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class SearchInterface {

    public static void search(String searchItem, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Restaurant");
        argsMap.put("a", "search_restaurant_list");
        argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
        argsMap.put("keyword", searchItem);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
