/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.widget.model;

import android.graphics.Bitmap;

public class RingcaptchaCountry extends Country {
	private final Bitmap flag;

	public RingcaptchaCountry(String name, String code, int dialingCode, Bitmap flag) {
		super(name, code, dialingCode);
		this.flag = flag;
	}
}
