/*
 * Requests one event by id through the Common module's get_event action, adding the token and
 * language value, and sends it through the shared HTTPUtil instance.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class EventInterface {

    /**
     * context comes before id here, unlike the id-first order in AddressInterface and
     * FavInterface.
     */
    public static void getEvent(Context context, String id, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Common");
        argsMap.put("a", "get_event");
        argsMap.put("id", id);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
