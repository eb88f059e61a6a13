/*
 * Builds the parameter map for each address request and sends it through the shared HTTPUtil
 * instance to one API script, with the reply going to the caller's handler. Every request names
 * module Address and an action in m and a, and adds the user's token from UserCache and the
 * language value from Settings. Off-campus and on-campus addresses share the add_address and
 * edit_address actions and are told apart by is_external, 1 or 0, each with its own field set.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class AddressInterface {

    /**
     * Sends nothing beyond the module, action, token and language, so no filter goes with the
     * request.
     */
    public static void getList(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "get_address_list");
        // The token is sent as UserCache returns it; nothing here checks for a logged-out user.
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        // Each of the seven methods repeats this endpoint, so changing it means changing every
        // copy.
        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * id names the address to delete.
     */
    public static void del(String id, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "del_address");
        argsMap.put("id", id);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * is_external 1 marks an off-campus address, which carries a street address and zip instead of
     * a school id and dorm.
     */
    public static void addOffCampus(String title, String address, String name, String tel, String room, String zip, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "add_address");
        argsMap.put("is_external", "1");
        argsMap.put("title", title);
        argsMap.put("address", address);
        argsMap.put("name", name);
        argsMap.put("tel", tel);
        argsMap.put("room", room);
        argsMap.put("zip", zip);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Same fields as addOffCampus plus id, under edit_address; every field is sent each time, so a
     * caller changing one field still passes the others.
     */
    public static void editOffCampus(String id, String title, String address, String name, String tel, String room, String zip, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "edit_address");
        argsMap.put("id", id);
        argsMap.put("is_external", "1");
        argsMap.put("title", title);
        argsMap.put("address", address);
        argsMap.put("name", name);
        argsMap.put("tel", tel);
        argsMap.put("room", room);
        argsMap.put("zip", zip);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * is_external 0 sends school_id and dorm in place of address and zip; title, name, tel and
     * room are shared with the off-campus form.
     */
    public static void addOnCampus(String title, String schoolId, String name, String tel, String dorm, String room, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "add_address");
        argsMap.put("is_external", "0");
        argsMap.put("title", title);
        argsMap.put("school_id", schoolId);
        argsMap.put("name", name);
        argsMap.put("tel", tel);
        argsMap.put("dorm", dorm);
        argsMap.put("room", room);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Like addOnCampus with id added and edit_address as the action; each field is sent whether
     * changed or not.
     */
    public static void editOnCampus(String id, String title, String schoolId, String name, String tel, String dorm, String room, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "edit_address");
        argsMap.put("id", id);
        argsMap.put("is_external", "0");
        argsMap.put("title", title);
        argsMap.put("school_id", schoolId);
        argsMap.put("name", name);
        argsMap.put("tel", tel);
        argsMap.put("dorm", dorm);
        argsMap.put("room", room);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Unlike the two other edit methods it sends no is_external flag, and it adds email instead of
     * room, zip, school_id or dorm.
     */
    public static void edit(String id, String title, String address, String name, String tel, String email, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("m", "Address");
        argsMap.put("a", "edit_address");
        argsMap.put("id", id);
        argsMap.put("title", title);
        argsMap.put("address", address);
        argsMap.put("name", name);
        argsMap.put("tel", tel);
        argsMap.put("email", email);
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("lan", Settings.getLaunguageParamsToServer(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }
}
