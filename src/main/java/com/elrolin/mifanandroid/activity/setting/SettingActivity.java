/*
 * Settings screen for the display language and push notifications. onCreate binds the views, reads
 * the stored language into lang and wires the save button to saveLang, which writes lang back to
 * Settings. getPush reads the user's settings through UserInterface.getSettings, and setPush sends
 * them through UserInterface.uploadSettings. Both treat result_code 1 as success. Otherwise they
 * toast the server's result_msg, or "Server Error" when the reply cannot be parsed.
 */
package com.elrolin.mifanandroid.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.user.GetSettingResult;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 设置 Activity
 * 包括语言设置和推送设置
 * 
 * 
 */
public class SettingActivity extends BaseActivity {

	Button saveBtn;
	TextView enTv, chTv;

	ImageView pushThumb;
	/**
	 * lang starts as the value from Settings.getLanguage and is the value saveLang stores.
	 */
	int lang, pushStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TextView topTitle = (TextView) findViewById(R.id.setting_top_title);
		TextView languageTitle = (TextView) findViewById(R.id.setting_title_language);
		saveBtn = (Button) findViewById(R.id.setting_save);
		TextView pushTitle = (TextView) findViewById(R.id.setting_title_push);
		TextView getPushText = (TextView) findViewById(R.id.setting_get_push);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveLang();
			}
		});

		enTv = (TextView) findViewById(R.id.setting_en);

		chTv = (TextView) findViewById(R.id.setting_ch);
		// Read once when the screen is created, so later changes to Settings elsewhere are not
		// reflected while this screen stays open.
		lang = Settings.getLanguage(this);

		pushThumb = (ImageView) findViewById(R.id.setting_push_thumb);
		LinearLayout pushLayout = (LinearLayout) findViewById(R.id.setting_push_layout);
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

	}

	/**
	 * Writes only to local Settings. No server request is made for the language.
	 */
	private void saveLang() {
		Settings.setLanguage(this, lang);
	}

	private void getPush() {
		// The super call runs before parsing, so the base handler's own handling happens even when
		// the reply fails to parse.
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetSettingResult result = GSONUtil
						.getInstance()
						.getResult(content, GetSettingResult.class);
				if (result != null && result.result_code == 1) {

				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		// The reply is handled asynchronously by the handler above, not by this method.
		UserInterface.getSettings(this, handler);
	}

	private void setPush() {
		// The reply is parsed as a plain BaseResult, so only result_code and result_msg are read
		// from it.
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result = GSONUtil.getInstance().getResult(content,
						BaseResult.class);
				if (result != null && result.result_code == 1) {

				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		UserInterface.uploadSettings("", this, handler);
	}

}
