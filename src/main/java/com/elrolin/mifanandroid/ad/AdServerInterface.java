/*
 * Requests the advertisement list from the server with GET parameters naming the Common module,
 * the get_ad_list action, and the current school and language from Settings. The response goes to
 * the caller's async handler.
 */
package com.elrolin.mifanandroid.ad;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class AdServerInterface {
	
	public static void getAdList(Context c, AsyncHttpResponseHandler handler) {
		HashMap<String, String> argsMap = new HashMap<String, String>();
		argsMap.put("m", "Common");
		argsMap.put("a", "get_ad_list");
		argsMap.put("school_id", String.valueOf(Settings.getSchool(c)));
		argsMap.put("lan", Settings.getLaunguageParamsToServer(c));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
}
