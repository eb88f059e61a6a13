/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.widget.model;

import java.util.ArrayList;

public class Countries {
	private final ArrayList<Country> items;

	public Countries(ArrayList<Country> items) {
		this.items = items;
	}

	public ArrayList<Country> getItems() {
		return items;
	}

	public Country findByRegionCode(String regionCode) {
		for (Country c : items) {
			if (c.getCode().equalsIgnoreCase(regionCode)) {
				return c;
			}
		}
		return null;
	}

	public Country findByDialingCode(int dialingCode) {
		for (Country c : items) {
			if (c.getDialingCode() == dialingCode) {
				return c;
			}
		}
		return null;
	}
}
