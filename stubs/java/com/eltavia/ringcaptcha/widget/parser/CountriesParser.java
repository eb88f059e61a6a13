/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.widget.parser;

import com.eltavia.ringcaptcha.widget.model.Countries;
import com.eltavia.ringcaptcha.widget.model.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CountriesParser {

	/** Reads lines of "code,dialing code,name"; blank lines and lines starting with # are skipped. */
	public static Countries parse(InputStream is) {
		ArrayList<Country> items = new ArrayList<Country>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split(",", 3);
				items.add(new Country(parts[2].trim(), parts[0].trim().toLowerCase(), Integer.parseInt(parts[1].trim())));
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Countries(items);
	}
}
