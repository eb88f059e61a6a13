/*
 * Screen for changing the account email. The single input is checked for non-empty text and then
 * sent with UserInterface.changeEmail. The screen closes when the server replies with result_code
 * 1; otherwise it shows the server's message, or "Server Error" if the reply cannot be parsed.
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

public class ChangeEmailActivity extends BaseActivity {

	EditText input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);
		
		TextView title = (TextView) findViewById(R.id.email_top_title);
		
		input = (EditText) findViewById(R.id.email_input);
		
		Button confirm = (Button) findViewById(R.id.email_btn_ok);
		
		title.setTypeface(tfBold);
		input.setTypeface(tfBold);
		confirm.setTypeface(tfBold);
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check()) {
					submit();
				}
			}
		});
	}
	
	/**
	 * Only emptiness is checked. The text is not trimmed or checked as an email form, so a lone
	 * space passes.
	 */
	private boolean check() {
		boolean valid = false;
		if (input.getText() == null || input.getText().toString() == null || input.getText().toString().length() == 0) {
			showToast("Please input new email address");
		}else {
			valid = true;
		}
		return valid;
	}
	
	private void submit() {
	    AsyncHttpResponseHandler handler = new ResponseHandlerGTI(
	        this, true) {
	      @Override
	      public void onSuccess(final String content) {
	        super.onSuccess(content);
	        BaseResult result = GSONUtil.getInstance().getResult(
	            content, BaseResult.class);
	        if ((result != null) && (result.result_code == 1)) {
	          ChangeEmailActivity.this.finish();
	          return;
	        }

	        if (result != null) {
	          ChangeEmailActivity.this.showToast(result.result_msg);
	        } else {
	          ChangeEmailActivity.this.showToast("Server Error");
	        }
	      }
	    };
		// The text is read when the request is built, so it is the input as it stood when the
		// button was pressed.
		UserInterface.changeEmail(this, input.getText().toString(), handler);
	}
}
