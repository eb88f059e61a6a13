/*
 * Shows the given Food's description in a dialog with a back button that dismisses it. The Food
 * comes from the constructor and is read in onCreate, so it must be non-null by the first show.
 */
package com.elrolin.mifanandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.data.food.Food;

public class FoodDetailDialog extends Dialog {

    FoodListActivity activity;

    /**
     * Set once in the constructor; only its description is read.
     */
    Food food;

    Button backBtn;

    public FoodDetailDialog(FoodListActivity activity, int theme, Food food) {
        super(activity, theme);
        this.food = food;
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_food_detail);
        TextView desTv = (TextView) findViewById(R.id.dialog_food_detail_des);
        desTv.setText(food.description);
        backBtn = (Button) findViewById(R.id.dialog_food_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodDetailDialog.this.dismiss();
            }
        });
    }
}
