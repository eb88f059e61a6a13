/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltavia.ringcaptcha.widget.model.Country;

import java.util.ArrayList;

/** The supported countries; a tapped one becomes the current country. */
public class CountryListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<Country> countries = RingcaptchaApplication.getCountries().getItems();
		ArrayList<String> rows = new ArrayList<String>();
		for (Country c : countries) {
			rows.add(c.getName() + " (+" + c.getDialingCode() + ")");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RingcaptchaApplication.setCountry(countries.get(position));
				finish();
			}
		});
		setContentView(list);
	}
}
