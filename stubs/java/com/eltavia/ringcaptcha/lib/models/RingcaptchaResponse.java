/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.lib.models;

import java.util.Date;

public class RingcaptchaResponse {
	public String id;
	public String phone;
	public Date timeout;
}
