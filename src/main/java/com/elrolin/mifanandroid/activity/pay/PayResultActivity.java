/*
 * Shows the outcome of a payment and closes the ordering flow. On creation it registers itself on
 * the application object and clears the cart and combo caches for the current restaurant. It shows
 * success text when an "order" extra was passed, or a failure message with the success views
 * hidden when it was not. The back and next buttons both finish the order, food list and cart
 * screens held on the application before closing, and next also opens OrderInfoActivity. A
 * feedback box sends non-empty text with the order id and reports the server's reply in a dialog
 * or toast.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.data.order.OrderIdInfo;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PayResultActivity extends BaseActivity {

    LinearLayout congLayout;
    TextView congratulations;
    TextView contentText;
    TextView contentSecond;
    TextView contentThird;
    EditText feedbackInput;
    /**
     * Read from the "order" intent extra; null marks a failed payment, which decides the text
     * shown and leaves the order id sent with feedback empty.
     */
    OrderIdInfo orderIdInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        final EatMifanApplication app = (EatMifanApplication) getApplication();
        if (app != null) {
            // Registers this screen on the shared application object; the cart and combo caches
            // for app.restId are cleared here, and this is skipped when no restaurant id is set.
            app.payResultActivity = this;
            if (app.restId != null) {
                CartCache.clear(app.restId, this);
                ComboCache.clear(app.restId, this);
            }
        }
        congLayout = (LinearLayout) findViewById(R.id.pay_result_cong_layout);
        orderIdInfo = (OrderIdInfo) getIntent().getSerializableExtra("order");
        congratulations = (TextView) findViewById(R.id.result_con);
        congratulations.setTypeface(tfBold);
        contentText = (TextView) findViewById(R.id.result_content);
        contentText.setTypeface(tf);
        contentSecond = (TextView) findViewById(R.id.result_content_second);
        contentThird = (TextView) findViewById(R.id.result_content_third);
        contentSecond.setTypeface(tf);
        contentThird.setTypeface(tf);
        // A non-null order means success; otherwise the title is made INVISIBLE, keeping its
        // space, while the other success views are GONE and only the failure text remains.
        if (orderIdInfo != null) {            
            contentText.setText("Your order has been placed successfully.\n We’ll notify you when your order is accepted by the restaurant. ");
            contentThird.setText("You may track this order in My Orders.");
        } else {
            congratulations.setVisibility(View.INVISIBLE);
            congLayout.setVisibility(View.GONE);
            contentSecond.setVisibility(View.GONE);
            contentThird.setVisibility(View.GONE);
            contentText.setText("Pay failed");
        }

        ImageView backBtn = (ImageView) findViewById(R.id.pay_result_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the earlier screens of the ordering flow that are still held on the
                // application, so closing this screen does not return to them.
                if (app != null) {
                    if (app.orderActivity != null) {
                        app.orderActivity.finish();
                    }
                    if (app.foodListActivity != null) {
                        app.foodListActivity.finish();
                    }
                    if (app.cartActivity != null) {
                        app.cartActivity.finish();
                    }
                }
                finish();
            }
        });

        Button nextBtn = (Button) findViewById(R.id.result_next);
        nextBtn.setTypeface(tfBold);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app != null) {
                    if (app.orderActivity != null) {
                        app.orderActivity.finish();
                    }
                    if (app.foodListActivity != null) {
                        app.foodListActivity.finish();
                    }
                    if (app.cartActivity != null) {
                        app.cartActivity.finish();
                    }
                }
                // Opens OrderInfoActivity with the order id as the "id" extra and a true "tag"
                // flag, then closes this screen.
                Intent intent = new Intent();
                intent.setClass(PayResultActivity.this, OrderInfoActivity.class);
                intent.putExtra("id", orderIdInfo.order_id);
                intent.putExtra("tag", true);
                startActivity(intent);
                finish();
            }
        });
        TextView feedbackTitle = (TextView) findViewById(R.id.pay_result_feedback_title);
        feedbackTitle.setTypeface(tfBold);
        feedbackInput = (EditText) findViewById(R.id.pay_result_feedback_input);
        feedbackInput.setTypeface(tfBold);
        final Button feedbackSubmit = (Button) findViewById(R.id.pay_result_feedback_submit);
        feedbackSubmit.setTypeface(tfBold);
        feedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is sent; no trim is applied, so input of only spaces still
                // counts as non-empty.
                if (feedbackInput.getText() != null && feedbackInput.getText().toString() != null
                        && feedbackInput.getText().toString().length() != 0) {
                    submitFeedback();
                }
            }
        });
    }

    private void submitFeedback(){
        // The handler is built first and handed to the request at the end of this method;
        // onSuccess parses the body as a BaseResult where result_code 1 means the feedback was
        // accepted.
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                if (result != null && result.result_code == 1) {
                    // The OK button has no action of its own beyond the dialog's default
                    // dismissal.
                    Dialog alertDialog = new AlertDialog.Builder(PayResultActivity.this)
                            .setTitle("Thank you!")
                            .setMessage("Your feedback is important to us")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    alertDialog.show();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };
        // Feedback after a failed payment is still sent, with an empty order id.
        String orderId = "";
        if(orderIdInfo != null)
            orderId = orderIdInfo.order_id;
        UserInterface.submitFeedback(feedbackInput.getText().toString(), orderId, this, handler);
    }
}
