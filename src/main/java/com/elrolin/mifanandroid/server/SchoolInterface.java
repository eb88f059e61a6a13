/*
 * Looks up schools under module 'Common', either the whole list or the school matching a GPS
 * position. Unlike the other request classes, it takes no Context and sends no user token or
 * language.
 */
package com.elrolin.mifanandroid.server;

import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class SchoolInterface {

    public static void getSchoolList(AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Common");
        argsMap.put("a", "get_school_list");

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Latitude and longitude are sent as text via String.valueOf, so info must not be null.
     */
    public static void getSchoolWithGPS(LocationInfo info, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Common");
        argsMap.put("a", "get_school_by_location");
        argsMap.put("latitude", String.valueOf(info.latitude));
        argsMap.put("longitude", String.valueOf(info.longitude));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

}
