/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltavia.ringcaptcha.lib.handlers.RingcaptchaHandler;
import com.eltavia.ringcaptcha.lib.handlers.RingcaptchaSMSHandler;
import com.eltavia.ringcaptcha.lib.models.RingcaptchaResponse;

import java.util.Date;
import java.util.UUID;

public class RingcaptchaAPIController {

	/** How long a sent code stays valid. */
	private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

	private static RingcaptchaSMSHandler smsHandler;

	public RingcaptchaAPIController(String appKey) {
	}

	public static void setSMSHandler(RingcaptchaSMSHandler handler) {
		smsHandler = handler;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ringcaptcha_stand_in", Context.MODE_PRIVATE);
	}

	/** "Sends" a code: starts a token that stays active for the code's lifetime. */
	public void sendCaptchaCodeToNumberForWidget(Context context, String phone, RingcaptchaService service,
			RingcaptchaHandler handler, String secretKey) {
		RingcaptchaResponse response = new RingcaptchaResponse();
		response.id = UUID.randomUUID().toString();
		response.phone = phone;
		response.timeout = new Date(System.currentTimeMillis() + CODE_LIFETIME_MS);
		setToken(response.id, context);
		prefs(context).edit().putLong("expires", response.timeout.getTime()).commit();
		handler.onSuccess(response);
	}

	/** Accepts a code of exactly four digits while a token is active; it ends the token. */
	public void verifyCaptchaWithCodeForWidget(Context context, String code, RingcaptchaHandler handler,
			String secretKey) {
		if (code == null || !code.matches("\\d{4}") || !isTokenActive(context)) {
			handler.onError(new Exception());
			return;
		}
		RingcaptchaResponse response = new RingcaptchaResponse();
		response.id = prefs(context).getString("token", "");
		prefs(context).edit().clear().commit();
		handler.onSuccess(response);
	}

	public void setToken(String token, Context context) {
		prefs(context).edit().putString("token", token).commit();
	}

	public boolean isTokenActive(Context context) {
		SharedPreferences sp = prefs(context);
		return sp.contains("token") && sp.getLong("expires", 0) > System.currentTimeMillis();
	}
}
