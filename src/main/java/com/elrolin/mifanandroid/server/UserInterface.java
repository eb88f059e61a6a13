/*
 * Builds one request per account or common server action and hands it to the HTTPUtil singleton
 * together with the caller's AsyncHttpResponseHandler. Each method fills a fresh map with the
 * module key "m" and the action key "a", then adds its own fields. It may also add the language
 * and school from Settings and the login token from UserCache. Passwords are MD5-hashed with
 * Md5Util before they go into a map. Several calls add a "code" built by hashing the phone number
 * with a fixed suffix. Register, both logins and password reset POST to the https address, and the
 * rest GET from the http address. No method returns a result: the reply reaches the caller only
 * through the handler.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.anframe.util.Md5Util;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.util.DeviceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class UserInterface {

	/**
	 * Sends the registration fields. Reassigning psd to its hash means only the hash enters the
	 * map. The code derived from tel lets the request carry a value computed on the device rather
	 * than typed by the user.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void reg(Context context,String tel, String email, String psd, AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "register");
		psd=Md5Util.getMd5(psd);
		argsMap.put("password", psd);
		argsMap.put("tel", tel);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("email", email);
		// verification code: MD5 of the phone number plus a fixed salt
		String code=Md5Util.getMd5(tel+"SALT_PLACEHOLDER");
		argsMap.put("code", code);
		// The school from Settings is sent as its String.valueOf form, so any stored value becomes
		// text.
		argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
		HTTPUtil.getInstance().post(argsMap, handler, "https://www.food-order.example/api.php");
	}
	
	
	
	/**
	 * Hashes the password the same way as reg, so the same plain password yields the same
	 * "password" value in both requests.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void login(Context context,String tel,String psd,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "login");
		argsMap.put("tel", tel);
		psd=Md5Util.getMd5(psd);
		argsMap.put("password", psd);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
		HTTPUtil.getInstance().post(argsMap, handler, "https://www.food-order.example/api.php");
	}
	
	
	/**
	 * Logs in or registers by phone alone. It sends no password, and its code is derived from tel
	 * exactly as in reg.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void loginV2(Context context,String tel,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "reg_login");
		argsMap.put("tel", tel);
		String code=Md5Util.getMd5(tel+"SALT_PLACEHOLDER");
		argsMap.put("code", code);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
		HTTPUtil.getInstance().post(argsMap, handler, "https://www.food-order.example/api.php");
	}
	
	/**
	 * Both passwords are hashed before sending. The account is identified by the cached token, not
	 * by a phone number.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void changePw(Context context,String oldPsd,String newPsd,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "change_pwd");
		oldPsd=Md5Util.getMd5(oldPsd);
		argsMap.put("old_pwd", oldPsd);
		newPsd=Md5Util.getMd5(newPsd);
		argsMap.put("new_pwd", newPsd);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("token", UserCache.getToken(context));
		HTTPUtil.getInstance().post(argsMap, handler, "https://www.food-order.example/api.php");
	}

	
	/**
	 * The new email goes as a GET parameter along with the cached token.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void changeEmail(Context context,String email,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "change_email");
		argsMap.put("email", email);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("token", UserCache.getToken(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	

	/**
	 * Unlike reg, the code here is the value passed in, sent unhashed and unchanged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void checkRegCode(Context context,String tel,String code,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "verify_code");
		argsMap.put("tel", tel);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		argsMap.put("code", code);
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	

	/**
	 * Type "1" asks for a registration code without a token. getChangeTelCode uses type "2" plus
	 * the token for the same "get_code" action.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getRegCode(Context context,String tel,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "get_code");
		argsMap.put("type", "1");
		argsMap.put("tel", tel);
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getChangeTelCode(Context context,String tel,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "get_code");
		argsMap.put("tel", tel);
		argsMap.put("token", UserCache.getToken(context));
		argsMap.put("type", "2");
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	/**
	 * Sends the new number and the code the caller passes in, with no hashing, under the current
	 * token.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void changeTel(Context context,String tel,String code,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "change_tel");
		argsMap.put("tel", tel);
		argsMap.put("code", code);
		argsMap.put("token", UserCache.getToken(context));
		argsMap.put("lan", Settings.getLaunguageParamsToServer(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	
	/**
	 * Sends only the token, with no language or school fields.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void logout(Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "quit");
		argsMap.put("token", UserCache.getToken(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	/**
	 * The device id comes first in the parameter list. The device_type "1" matches the value sent
	 * by submitFeedback.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void updateDevice(String deviceId,Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "update_device");
		argsMap.put("token", UserCache.getToken(context));
		argsMap.put("device_token", deviceId);
		argsMap.put("device_type", "1");
		argsMap.put("school_id", String.valueOf(Settings.getSchool(context)));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getSettings(Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "get_settings");
		argsMap.put("token", UserCache.getToken(context));
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	
	/**
	 * The push setting string is passed through unchanged as "push".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void uploadSettings(String pushSetting,Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "upload_settings");
		argsMap.put("token", UserCache.getToken(context));
		argsMap.put("push", pushSetting);
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	/**
	 * Resets the password: the new password is hashed, and the code is derived from tel as in reg.
	 * The cached token is also added, whatever it currently holds.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void findPw(String tel,String pw,Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "User");
		argsMap.put("a", "reset_pwd");
		argsMap.put("tel", tel);
		argsMap.put("password", Md5Util.getMd5(pw));
		argsMap.put("code", Md5Util.getMd5(tel+"SALT_PLACEHOLDER"));
		argsMap.put("token", UserCache.getToken(context));
		HTTPUtil.getInstance().post(argsMap, handler, "https://www.food-order.example/api.php");
	}
	
	
	

	/**
	 * Uses module "Common" and sends no token, language or school, so it works before login.
	 * UpdateUtil calls it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getUpdateInfo(Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "Common");
		argsMap.put("a", "version_update");
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void submitFeedback(String content,String orderId,Context context,AsyncHttpResponseHandler handler)
	{
		HashMap argsMap = new HashMap();
		argsMap.put("m", "Common");
		argsMap.put("a", "feedback");
		argsMap.put("token", UserCache.getToken(context));
		// A null orderId leaves the "order_id" key out of the map entirely rather than sending a
		// null value.
		if(orderId!=null)
			argsMap.put("order_id", orderId);
		argsMap.put("content", content);
		argsMap.put("device_type", "1");
		argsMap.put("system_version", DeviceUtil.getSysVersion());
		argsMap.put("device", DeviceUtil.getDeviceModel());
		HTTPUtil.getInstance().get(argsMap, handler, "http://www.food-order.example/api.php");
	}
	
	
	

	
}
