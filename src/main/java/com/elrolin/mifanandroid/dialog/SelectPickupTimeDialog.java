/*
 * Lets the user pick a pickup time on a TimePicker. On OK it passes the time to the
 * SubmitOrderActivity through pickupTimeSelected as a zero-padded hour:minute string, then
 * dismisses.
 */
package com.elrolin.mifanandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;

public class SelectPickupTimeDialog extends Dialog {

    SubmitOrderActivity activity;

    TimePicker picker;

    public SelectPickupTimeDialog(SubmitOrderActivity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pickup_time);
        Button ok = (Button) findViewById(R.id.dialog_pickup_time_ok);
        // The listener uses the picker field, which is assigned further down in onCreate. This
        // works because the field is read only when OK is tapped, after onCreate has finished.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hourString;
                // Example: 9:05 becomes "09" and "05", so the activity receives "09:05"; 14:30 is
                // passed as "14:30".
                if (picker.getCurrentHour() < 10) {
                    // 小于十点，在小时前面加一个0
                    hourString = "0" + picker.getCurrentHour();
                } else {
                    hourString = String.valueOf(picker.getCurrentHour());
                }

                String minString;
                if (picker.getCurrentMinute() < 10) {
                    //小于十分 前面补一个0
                    minString = "0" + picker.getCurrentMinute();
                } else {
                    minString = String.valueOf(picker.getCurrentMinute());
                }

                activity.pickupTimeSelected(hourString + ":" + minString);
                SelectPickupTimeDialog.this.dismiss();
            }
        });


        picker = (TimePicker) findViewById(R.id.dialog_pickup_time_picker);
        // Shows hours 0 to 23, matching the 24-hour string built when OK is tapped.
        picker.setIs24HourView(true);
        //动态获取营业开始时间
        String business_time_start = activity.restaurant.business_time_start;
        String business_time_end = activity.restaurant.business_time_end;


    }
}
