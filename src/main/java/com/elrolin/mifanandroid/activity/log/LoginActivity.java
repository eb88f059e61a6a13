/*
 * Signs a user in by phone number. Tapping submit starts RingCaptcha phone verification, and on
 * success the verified number is sent to UserInterface.loginV2. A result_code of 1 stores the
 * returned user through UserCache.logIn, opens RestListActivity and closes this screen. Both
 * notice texts open the same agreement page in a browser.
 */
package com.elrolin.mifanandroid.activity.log;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.user.LoginResult;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.eltavia.ringcaptcha.RingcaptchaApplication;
import com.eltavia.ringcaptcha.RingcaptchaApplicationHandler;
import com.eltavia.ringcaptcha.RingcaptchaVerification;

public class LoginActivity extends BaseActivity {

    Button submit;
    TextView warning;
    TextView warningSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        submit = (Button) findViewById(R.id.activity_login_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReg();
            }
        });

        warning = (TextView) findViewById(R.id.activity_login_warning);
        warning.setTypeface(tfBold);
        // The first notice line is plain text in the bold typeface; the second line below carries
        // the underlined, link-styled wording.
        warning.setText("By clicking the button,you agree to the Sample,Inc.");
        warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.sample.example/api.php/common/agreement_privacy");
                // An ACTION_VIEW intent with an http Uri hands the page to an app that can display
                // it.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        warningSecond = (TextView) findViewById(R.id.activity_login_warning_second);
        warningSecond.setTypeface(tfBold);
        // Html.fromHtml turns the font and u tags into gray, underlined spans, so this text looks
        // like a link.
        warningSecond.setText(Html.fromHtml("<font color='gray'><u>Terms of Service and Privacy Policy</u></font>"));
        warningSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.sample.example/api.php/common/agreement_privacy");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        submit.setTypeface(tfBold);
    }

    /**
     * Verification runs outside this activity, and only its success callback continues the flow,
     * so the network login is started solely with a number returned by verification.
     */
    private void startReg() {
        RingcaptchaApplication.verifyPhoneNumber(getApplicationContext(),
                "YOUR_RINGCAPTCHA_APP_KEY", "YOUR_RINGCAPTCHA_SECRET_KEY", new RingcaptchaApplicationHandler() {

                    @Override
                    public void onSuccess(RingcaptchaVerification verification) {
                        String phone = verification.getPhoneNumber();
                        submit(phone);
                    }

                    // Cancelling leaves the user on this screen with nothing sent to the server.
                    @Override
                    public void onCancel() {
                    }

                });
    }

    /**
     * The response handler picks one of three outcomes. A result_code of 1 means logged in; a
     * parsed result with another code shows the server's result_msg; a null parse shows "Server
     * Error".
     */
    private void submit(String phone) {
        AsyncHttpResponseHandler ah = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                LoginResult r = GSONUtil.getInstance().getResult(response, LoginResult.class);

                if (r != null && r.result_code == 1) {
                    UserCache.logIn(LoginActivity.this, r.result);
                    Intent i = new Intent(LoginActivity.this, RestListActivity.class);
                    startActivity(i);
                    // finish removes the login screen from the back stack, so pressing Back from
                    // the restaurant list does not return here.
                    finish();
                } else if (r != null) {
                    showToast(r.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };

        UserInterface.loginV2(this, phone, ah);
    }
}
