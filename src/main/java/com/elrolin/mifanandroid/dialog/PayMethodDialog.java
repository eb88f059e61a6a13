/*
 * Lets the user choose how to pay for an order in a SubmitOrderActivity. Three buttons (offline,
 * online and credit) are shown or hidden according to the activity's restaurant flags. isExternal
 * decides which flags are read: the external ones when it is 1, the internal ones otherwise. Each
 * visible choice calls activity.pay and then dismisses the dialog. Offline passes 0, credit passes
 * 2, and online passes the restaurant's payment value for that side.
 */
package com.elrolin.mifanandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;

public class PayMethodDialog extends Dialog {

    SubmitOrderActivity activity;

    /**
     * Compared only with 1. Any other value, including 0, selects the pickup label and the
     * internal flags.
     */
    int isExternal;

    public PayMethodDialog(SubmitOrderActivity activity, int theme, int isExternal) {
        super(activity, theme);
        this.activity = activity;
        this.isExternal = isExternal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_method);

        Button offLine = (Button) findViewById(R.id.dialog_pay_offline);
        offLine.setTypeface(activity.tf);
        Button onLine = (Button) findViewById(R.id.dialog_pay_online);
        onLine.setTypeface(activity.tf);
        Button credit = (Button) findViewById(R.id.dialog_pay_credit);
        credit.setTypeface(activity.tf);

        //隐藏离线支付或者在线支付按钮

        if (isExternal == 1) {
            // This sets the label only; the same isExternal test is repeated below to choose which
            // flags control visibility.
            offLine.setText("Pay with Cash upon Delivery");
        } else {
            offLine.setText("Pay upon Pickup");
        }

        // A cash flag of 0 hides offline, 1 shows offline alone, and 2 shows offline plus one
        // online-type button. Any other value changes no visibility, so the layout's defaults stay
        // in place.
        if (isExternal == 1) {

            switch (activity.restaurant.is_cash_external) {
                case 0:
                    offLine.setVisibility(View.GONE);
                    // A payment value of 2 shows the credit button in place of the online one. For
                    // example, cash 0 with payment 1 shows only online, and tapping it calls
                    // pay(1).
                    if (activity.restaurant.payment_external == 2) {
                        credit.setVisibility(View.VISIBLE);
                        onLine.setVisibility(View.GONE);
                    } else {
                        credit.setVisibility(View.GONE);
                        onLine.setVisibility(View.VISIBLE);
                        // The online listener is attached only where the online button is made
                        // visible. It reads the payment value when tapped, not when the dialog is
                        // built.
                        onLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pay(activity.restaurant.payment_external);
                                PayMethodDialog.this.dismiss();
                            }
                        });
                    }
                    break;
                case 1:
                    offLine.setVisibility(View.VISIBLE);
                    onLine.setVisibility(View.GONE);
                    credit.setVisibility(View.GONE);
                    break;
                // Example: cash 2 with payment 2 shows the cash-on-delivery button and credit, and
                // hides online.
                case 2:
                    offLine.setVisibility(View.VISIBLE);
                    if (activity.restaurant.payment_external == 2) {
                        credit.setVisibility(View.VISIBLE);
                        onLine.setVisibility(View.GONE);
                    } else {
                        credit.setVisibility(View.GONE);
                        onLine.setVisibility(View.VISIBLE);
                        onLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pay(activity.restaurant.payment_external);
                                PayMethodDialog.this.dismiss();
                            }
                        });
                    }
                    break;
            }
        } else {
            // Same structure as the external branch, using is_cash_internal and payment_internal
            // instead. The two branches must be changed together to keep both sides behaving
            // alike.
            switch (activity.restaurant.is_cash_internal) {
                case 0:
                    offLine.setVisibility(View.GONE);
                    if (activity.restaurant.payment_internal == 2) {
                        credit.setVisibility(View.VISIBLE);
                        onLine.setVisibility(View.GONE);
                    } else {
                        credit.setVisibility(View.GONE);
                        onLine.setVisibility(View.VISIBLE);
                        onLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pay(activity.restaurant.payment_internal);
                                PayMethodDialog.this.dismiss();
                            }
                        });
                    }
                    break;
                case 1:
                    offLine.setVisibility(View.VISIBLE);
                    onLine.setVisibility(View.GONE);
                    credit.setVisibility(View.GONE);
                    break;
                case 2:
                    offLine.setVisibility(View.VISIBLE);
                    if (activity.restaurant.payment_internal == 2) {
                        credit.setVisibility(View.VISIBLE);
                        onLine.setVisibility(View.GONE);
                    } else {
                        credit.setVisibility(View.GONE);
                        onLine.setVisibility(View.VISIBLE);
                        onLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pay(activity.restaurant.payment_internal);
                                PayMethodDialog.this.dismiss();
                            }
                        });
                    }
                    break;
            }
        }

        // These two listeners are set whatever the switch decided. A hidden button receives no
        // taps, so they only take effect where the switch showed the button.
        offLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pay(0);
                PayMethodDialog.this.dismiss();
            }
        });

        credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credit always sends the fixed code 2. This matches the payment value that makes
                // this button visible.
                activity.pay(2);
                PayMethodDialog.this.dismiss();
            }
        });

    }
}
