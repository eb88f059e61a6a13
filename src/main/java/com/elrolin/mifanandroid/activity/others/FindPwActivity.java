/*
 * Sets a new password for the phone number passed in the intent extra "tel". The entry is checked
 * for presence and length before UserInterface.findPw is called with that number and the password.
 * The screen closes on result_code 1, and other replies appear as toasts.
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

public class FindPwActivity extends BaseActivity {
    EditText input;
    /**
     * The number whose password is reset, read once in onCreate. It is null if the caller did not
     * supply the extra.
     */
    String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pw);

        tel = getIntent().getStringExtra("tel");

        input = (EditText) findViewById(R.id.find_pw_input);
        input.setTypeface(tfBold);
        Button okBtn = (Button) findViewById(R.id.find_pw_ok);
        okBtn.setTypeface(tfBold);

        TextView title = (TextView) findViewById(R.id.find_pw_title);
        title.setTypeface(tfBold);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true == check()) {
                    submit();
                }
            }
        });
    }

    /**
     * Accepts 6 to 20 characters inclusive, counted on the untrimmed text. "abcde" (5) is
     * rejected, "abcdef" (6) and any 20-character entry pass, and 21 characters are rejected. An
     * empty field gets its own toast before the range check.
     */
    private boolean check() {
        boolean flag = false;

        if (input.getText() == null || input.getText().toString() == null || input.getText().length() == 0) {
            showToast("Please create a password");
        } else if (input.getText().toString().length() > 20 || input.getText().toString().length() < 6) {
            showToast("Please create a password(6-20)");
        } else {
            flag = true;
        }

        return flag;
    }

    private void submit() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(FindPwActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                if (result != null && result.result_code == 1) {
                    finish();
                } else {
                    if (result != null) {
                        showToast(result.result_msg);
                    } else {
                        showToast("Server Error");
                    }
                }
            }
        };
        UserInterface.findPw(tel, input.getText().toString(), this, handler);
    }
}
