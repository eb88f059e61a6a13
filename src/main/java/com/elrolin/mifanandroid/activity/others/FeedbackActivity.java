/*
 * Collects free-text feedback and posts it through UserInterface.submitFeedback. Tapping submit
 * with an empty field does nothing and shows no message; otherwise the text is sent and the reply
 * is parsed as BaseResult. On result_code 1 a thank-you dialog appears, and the activity closes
 * only when its OK button is pressed. Any other reply appears as a toast, and the text stays in
 * place for another try.
 */
package com.elrolin.mifanandroid.activity.others;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class FeedbackActivity extends BaseActivity {
    EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        TextView titleTv = (TextView) findViewById(R.id.feedback_top_title);
        titleTv.setTypeface(tfBold);

        input = (EditText) findViewById(R.id.feedback_input);
        input.setTypeface(tfBold);
        Button submit = (Button) findViewById(R.id.feedback_submit);
        submit.setTypeface(tfBold);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text skips the request with no toast. Any non-empty text, even one made
                // only of spaces, is sent.
                if (input.getText() == null || input.getText().toString() == null || input.getText().toString().length() == 0) {

                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(FeedbackActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                if (result != null && result.result_code == 1) {
                    //on ok
                    Dialog alertDialog = new AlertDialog.Builder(FeedbackActivity.this).setTitle("Thank you!")
                            .setMessage("Your feedback is important to us")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing waits for the dialog's OK button, so the thank-you
                                    // message stays until the user dismisses it.
                                    finish();
                                }
                            }).create();
                    alertDialog.show();
                } else {
                    if (result != null) {
                        showToast(result.result_msg);
                    } else {
                        showToast("Server Error");
                    }
                }
            }
        };
        // The feedback is sent as typed, without trimming, and the second argument is passed as
        // null.
        UserInterface.submitFeedback(input.getText().toString(), null, FeedbackActivity.this, handler);
    }
}
