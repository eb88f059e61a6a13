/*
 * Lets the user move the account to a new phone number in two steps: request a verification code
 * for the number, then submit that code. Each button first runs its own empty-field check and
 * calls the server only if the check passes. The get-code step builds the full number and stores
 * it in tel. The submit step sends that stored value with the code, so the code must be requested
 * before submitting. Server replies are parsed as BaseResult, and any reply other than result_code
 * 1 appears as a toast.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ChangeTelActivity extends BaseActivity {
    EditText telInput;
    EditText codeInput;
    EditText countryCodeInput;
    Button getCodeBtn;
    Button submitBtn;

    /**
     * Full number built by getCode, e.g. country code "86" and number "13800000000" give
     * "+8613800000000". It stays null until getCode runs, and later edits to the inputs do not
     * change it until the code is requested again.
     */
    String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel);

        telInput = (EditText) findViewById(R.id.change_tel_input);
        codeInput = (EditText) findViewById(R.id.change_tel_code_input);
        countryCodeInput = (EditText) findViewById(R.id.change_tel_input_country_code);
        getCodeBtn = (Button) findViewById(R.id.change_tel_code_btn);
        submitBtn = (Button) findViewById(R.id.change_tel_submit);

        telInput.setTypeface(tfBold);
        codeInput.setTypeface(tfBold);
        countryCodeInput.setTypeface(tfBold);
        getCodeBtn.setTypeface(tfBold);
        submitBtn.setTypeface(tfBold);

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true == checkTelInput()) {
                    getCode();
                }
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true == checkCodeInput()) {
                    submit();
                }
            }
        });
    }


    /**
     * Checks the country code before the number, so with both empty only the country-code toast
     * appears. Only emptiness is tested, not format.
     */
    private boolean checkTelInput() {
        boolean flag = false;
        if (countryCodeInput.getText() == null || countryCodeInput.getText().toString().length() == 0) {
            showToast(getString(R.string.toast_input_country));
        } else if (telInput.getText() == null || telInput.getText().toString().length() == 0) {
            showToast(getString(R.string.toast_input_tel));
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean checkCodeInput() {
        boolean flag = false;
        if (codeInput.getText() == null || codeInput.getText().toString().length() == 0) {
            showToast(getString(R.string.toast_input_code));
        } else {
            flag = true;
        }
        return flag;
    }

    private void getCode() {
        // Joins "+", the country code and the number with no separator, replacing any number
        // stored by an earlier request.
        tel = "+" + countryCodeInput.getText().toString() + telInput.getText().toString();
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(ChangeTelActivity.this, false) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                // A null result means the body could not be parsed as BaseResult and gets the
                // generic "Server Error" toast. A parsed failure shows the server's own result_msg
                // instead.
                if (result != null && result.result_code == 1) {
                } else {
                    if (result != null) {
                        showToast(result.result_msg);
                    } else {
                        showToast("Server Error");
                    }
                }
            }
        };
        UserInterface.getChangeTelCode(ChangeTelActivity.this, tel, handler);
    }

    private void submit() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(ChangeTelActivity.this, false) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                if (result != null && result.result_code == 1) {

                } else {
                    if (result != null) {
                        showToast(result.result_msg);
                    } else {
                        showToast("Server Error");
                    }
                }
            }
        };
        // Sends the number stored at the last code request, not the current text of the inputs,
        // together with the typed code.
        UserInterface.changeTel(ChangeTelActivity.this, tel, codeInput.getText().toString(), handler);
    }

}
