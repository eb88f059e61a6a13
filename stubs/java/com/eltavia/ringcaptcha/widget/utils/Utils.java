/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.widget.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

public class Utils {

	public static int intIDFromResource(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String stringFromResource(Context context, String name) {
		return context.getString(intIDFromResource(context, name, "string"));
	}

	/** The SIM's country as a lowercase region code, or null without one. */
	public static String getRegionCodeFromSIM(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimCountryIso();
	}

	/** Upper-cases the first letter, or the first letter of every word when allWords is set. */
	public static String capitalize(String text, boolean allWords) {
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			if (i == 0 || (allWords && sb.charAt(i - 1) == ' ')) {
				sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
			}
		}
		return sb.toString();
	}

	/** A national number of 6 to 15 digits; spaces and dashes between them are allowed. */
	public static boolean ValidPhoneNumber(String number) {
		return number != null && number.matches("\\d[\\d -]*") && number.replaceAll("\\D", "").length() >= 6
				&& number.replaceAll("\\D", "").length() <= 15;
	}

	public static void showOKAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showOKAlert(Context context, int messageResourceID) {
		showOKAlert(context, context.getString(messageResourceID));
	}

	public static Dialog showPreloader(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message, true);
	}
}
