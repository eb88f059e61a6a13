/*
 * Screen for changing the password, built on the activity_person layout. The OK button runs
 * checkPwInput, which requires both the old and the new password fields to hold text.
 * submitChangePw then sends both to UserInterface.changePw. A reply with result_code 1 closes the
 * screen; otherwise the server's message, or "Server Error" if the reply cannot be parsed, is
 * shown as a toast.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ChangePwActivity extends BaseActivity{

	EditText oldPwInput;
	EditText newPwInput;
	Button changePwOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		
		oldPwInput = (EditText) findViewById(R.id.person_pw_old);
		newPwInput = (EditText) findViewById(R.id.person_pw_new);
		oldPwInput.setTypeface(tfBold);
		newPwInput.setTypeface(tfBold);
		
		changePwOK = (Button) findViewById(R.id.person_changepw_btn_ok);
		changePwOK.setTypeface(tfBold);
		changePwOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkPwInput()) {
					submitChangePw();
				}
			}
		});
		
		TextView title = (TextView) findViewById(R.id.person_top_title);
		title.setTypeface(tfBold);
	}
	
	/**
	 * The old password is checked first, so with both fields empty only the original-password
	 * prompt appears. Text is not trimmed, so a single space counts as input, and the old and new
	 * values are not compared.
	 */
	private boolean checkPwInput() {
		boolean valid = false;
		if (oldPwInput.getText() == null || oldPwInput.getText().toString().length() == 0) {
			showToast("Please input the original password");
		}else if (newPwInput.getText() == null || newPwInput.getText().toString().length() == 0) {
			showToast("Please input new password");
		}else {
			valid = true;
		}
		return valid;
	}
	
	private void submitChangePw() {
	    AsyncHttpResponseHandler handler = new ResponseHandlerGTI(
	        this, true) {
	      @Override
	      public void onSuccess(final String content) {
	        super.onSuccess(content);
	        BaseResult result = GSONUtil.getInstance().getResult(
	            content, BaseResult.class);
	        if ((result != null) && (result.result_code == 1)) {
	          ChangePwActivity.this.finish();
	          return;
	        }

	        if (result != null) {
	          ChangePwActivity.this.showToast(result.result_msg);
	        } else {
	          ChangePwActivity.this.showToast("Server Error");
	        }
	      }
	    };
	    // Both passwords are sent exactly as typed, in the order old then new.
	    UserInterface.changePw(this, oldPwInput.getText().toString(), newPwInput.getText().toString(), handler);
	}
}
