/*
 * Completes sign-up for a phone number passed in by the launching screen. The submit button runs
 * check, which validates email and password locally; only if that passes does it call
 * UserInterface.reg with the phone, email and password. A result_code of 1 logs the new user in
 * through UserCache, opens RestListActivity and finishes this screen.
 */
package com.elrolin.mifanandroid.activity.log;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.user.RegResult;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class RegActivity extends BaseActivity {

    EditText email;
    EditText pwd;

    /**
     * Read from the "tel" intent extra in onCreate; it is null if the extra is absent, and it is
     * then sent unchanged.
     */
    String telStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        telStr=getIntent().getStringExtra("tel");

        Button submit = (Button) findViewById(R.id.reg_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check()) {
                    submit();
                }
            }
        });

        email = (EditText) findViewById(R.id.reg_mail);
        pwd = (EditText) findViewById(R.id.reg_pw);

        TextView regTitle = (TextView) findViewById(R.id.reg_title);
        regTitle.setTypeface(tfBold);

        email.setTypeface(tfBold);
        pwd.setTypeface(tfBold);
        submit.setTypeface(tfBold);

        TextView info=(TextView)findViewById(R.id.reg_info);
        info.setTypeface(tfBold);
        // The blue underlined part is rendered from the HTML tags, but a tap anywhere on the text
        // opens the agreement page.
        info.setText(Html.fromHtml("By clicking Sign up,you agree to the Sample,Inc.<font color='blue'><u>Licensed Application Ene User Licensed Agreement</u></font>."));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.sample.example/api/common/agreement");
                Intent it  = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, so only one toast appears. The
     * email must be non-empty, and the password must be 6 to 20 characters inclusive.
     */
    private boolean check() {
        boolean result = false;

        if (email.getText() == null || email.getText().toString() == null || email.getText().toString().length() == 0) {
            showToast("Please input your email");
        } else if (pwd.getText() == null || pwd.getText().toString() == null || pwd.getText().toString().length() < 6 || pwd.getText().toString().length() > 20) {
            showToast("Please input your password(6-20)");
        } else {
            result = true;
        }

        return result;
    }

    private void submit() {
        AsyncHttpResponseHandler ah = new ResponseHandlerGTI(this, true) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                RegResult r = GSONUtil.getInstance().getResult(response, RegResult.class);

                // Same three-way handling as login: code 1 succeeds, another code shows
                // result_msg, and a null parse shows a generic error.
                if (r != null && r.result_code == 1) {
                    UserCache.logIn(RegActivity.this, r.result);
                    Intent i = new Intent(RegActivity.this, RestListActivity.class);
                    startActivity(i);
                    finish();
                } else if (r != null) {
                    showToast(r.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };

        // The field text is read again at send time, after check has already accepted it.
        UserInterface.reg(this, telStr, email.getText().toString(), pwd.getText().toString(), ah);
    }
}
