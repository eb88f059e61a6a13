/*
 * Shows a two-button dialog over a FoodListActivity. One button is disabled and greyed out
 * depending on two flags in the activity's restDetail. Both buttons only dismiss the dialog.
 * onCreate runs on first show and reads restDetail, so restDetail must already be set by then.
 */
package com.elrolin.mifanandroid.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;

public class DeliverMethodDialog extends Dialog {

    FoodListActivity activity;

    public DeliverMethodDialog(FoodListActivity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deliver);

        Button selfBtn = (Button) findViewById(R.id.dialog_deliver_self);
        Button outBtn = (Button) findViewById(R.id.dialog_deliver_out);

        selfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliverMethodDialog.this.dismiss();
            }
        });

        outBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliverMethodDialog.this.dismiss();
            }
        });


        // When both flags are 1 nothing is changed. Any pair that is not exactly one 1 and one 0
        // also leaves both buttons enabled, for example both 0. For example, is_external 1 with
        // is_internal 0 disables only the self button.
        if (activity.restDetail.is_external == 1 && activity.restDetail.is_internal == 1) {

        } else if (activity.restDetail.is_external == 1 && activity.restDetail.is_internal == 0) {
            selfBtn.setEnabled(false);
            selfBtn.setTextColor(Color.GRAY);
        } else if (activity.restDetail.is_external == 0 && activity.restDetail.is_internal == 1) {
            outBtn.setEnabled(false);
            outBtn.setTextColor(Color.GRAY);
        }

    }
}
