/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha;

import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Pick your country, type your phone number and confirm it. Then type the 4-digit"
				+ " verification code.");
		setContentView(text);
	}
}
