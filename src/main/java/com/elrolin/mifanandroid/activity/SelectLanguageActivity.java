/*
 * Lets the user pick one of six app languages. Each button stores its language through
 * Settings.setLanguage, opens SelectSchoolActivity with the "location" extra this screen received,
 * and finishes. The six handlers differ only in the language constant passed.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.location.LocationInfo;

public class SelectLanguageActivity extends BaseActivity{
	LocationInfo locationInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		
		TextView tv = (TextView) findViewById(R.id.language_title);
		tv.setTypeface(tfBold);
		
		// This may be null when the extra is absent. It is forwarded unchanged, and
		// SelectSchoolActivity does its GPS school lookup only when it is non-null.
		locationInfo = (LocationInfo) getIntent().getSerializableExtra("location");
		Button chBtn = (Button) findViewById(R.id.activity_language_ch);
		Button enBtn = (Button) findViewById(R.id.activity_language_en);
		Button twBtn = (Button) findViewById(R.id.activity_language_tw);
		Button jpBtn = (Button) findViewById(R.id.activity_language_jp);
		Button koBtn = (Button) findViewById(R.id.activity_language_ko);
		Button taiBtn = (Button) findViewById(R.id.activity_language_tai);
		// Only the English button gets the bold typeface; the other five keep the layout's font.
		enBtn.setTypeface(tfBold);
		
		// language codes: 1 en, 2 ch, 3 jp, 4 tw, 5 ko, 6 thai
		chBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_CH);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				// Finishing removes this screen, so Back from the school screen does not return to
				// the language choice.
				finish();
			}
		});
		enBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_EN);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				finish();
			}
		});
		
		twBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_TW);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				finish();							
			}
		});
		jpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_JP);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				finish();
			}
		});
		koBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_KO);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				finish();
			}
		});
		taiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setLanguage(SelectLanguageActivity.this, Settings.LANGUAGE_TAI);
				Intent i = new Intent(SelectLanguageActivity.this, SelectSchoolActivity.class);
				i.putExtra("location", locationInfo);
				startActivity(i);
				finish();
			}
		});
	}
}
