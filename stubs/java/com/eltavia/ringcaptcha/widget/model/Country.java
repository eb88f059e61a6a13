/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.widget.model;

public class Country {
	private final String name;
	private final String code;
	private final int dialingCode;

	public Country(String name, String code, int dialingCode) {
		this.name = name;
		this.code = code;
		this.dialingCode = dialingCode;
	}

	public String getName() {
		return name;
	}

	/** The two-letter region code, lowercase. */
	public String getCode() {
		return code;
	}

	public int getDialingCode() {
		return dialingCode;
	}
}
