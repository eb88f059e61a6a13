/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavia.ringcaptcha.widget.utils.Utils;

/** Enter the code that was "sent"; a good one ends the verification. */
public class CodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(RingcaptchaApplication.getLongPhoneNumber());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView hint = new TextView(this);
		hint.setText("Enter the 4-digit code sent to " + RingcaptchaApplication.getLongPhoneNumber());
		final EditText code = new EditText(this);
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button verify = new Button(this);
		verify.setText("Verify");
		layout.addView(hint);
		layout.addView(code);
		layout.addView(verify);
		setContentView(layout);
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingcaptchaApplication.verifyCaptchaWithCodeForWidget(new RingcaptchaAPIHandler() {
					@Override
					public void onSuccess() {
						RingcaptchaApplication.setFinishAll(true);
						finish();
					}

					@Override
					public void onError(String errorResourceID) {
						showErrroMessage(errorResourceID);
					}
				}, code.getText().toString());
			}
		});
	}
}
