/*
 * Lets the user pick foods within a single choice group and returns the updated group to
 * ComboActivity. The group arrives as the "combo" extra, and a max of -1 is turned into
 * Integer.MAX_VALUE so later limit checks treat it as unlimited. One of three row styles is built:
 * a one-of list when max is 1, plus/minus counters when repeat is 1, and on/off toggles otherwise.
 * Every click handler updates the ComboFood amounts or the selected item and then recomputes the
 * total. The OK button runs check before returning the group with RESULT_SELECT_COMBO_OK.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.data.food.Combo;

import java.math.BigDecimal;

public class ComboSelectActivity extends BaseActivity {

    /**
     * The group being edited in place; its combo_food amounts are what gets returned.
     */
    public Combo combo;
    LinearLayout contentLayout;
    TextView totalTv;
    Button okBtn;

    LinearLayout warningLayout;
    TextView warningTv;

    /**
     * The pick in the max-1 style only. Amounts are not changed on tap, only when OK is pressed.
     */
    Combo.ComboFood selectedCombo;

    /**
     * Tick image of the currently picked row, so the previous tick can be hidden when another row
     * is tapped.
     */
    ImageView lastCheck;

    /**
     * One-of style: moves the tick to the tapped row and prices it. Only one tick is visible at a
     * time, because the last one is hidden first.
     */
    View.OnClickListener singleChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedCombo = (Combo.ComboFood) view.getTag();
            ImageView iv = (ImageView) view.findViewById(R.id.combo_select_item_thumb);
            if (lastCheck != null) {
                lastCheck.setVisibility(View.INVISIBLE);
            }
            iv.setVisibility(View.VISIBLE);
            lastCheck = iv;
            setPrice();
        }
    };

    View.OnClickListener singleChooseListenerForMulti = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Combo.ComboFood thisCombo = (Combo.ComboFood) view.getTag();
            // Toggles a food between 0 and 1. Turning one on is refused once the positive amounts
            // already reach max: with max 2 and two foods on, a third tap shows the toast. Turning
            // off is always allowed, and any positive amount goes straight to 0.
            if (thisCombo.amount == 0) {
                if(getTotalSelectedAmount() >= combo.max){
                    showToast("Choose no more than " + combo.max);
                    return;
                }
                thisCombo.amount = 1;
                ImageView iv = (ImageView) view.findViewById(R.id.combo_select_item_thumb);
                iv.setVisibility(View.VISIBLE);
            }else{
                thisCombo.amount = 0;
                ImageView iv = (ImageView) view.findViewById(R.id.combo_select_item_thumb);
                iv.setVisibility(View.INVISIBLE);
            }
            setPrice();
        }
    };

    /**
     * The plus and minus buttons are tagged with their row, and the row is tagged with its
     * ComboFood. Minus is shown only when plus adds one.
     */
    View.OnClickListener plusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View layout = (View) view.getTag();
            Combo.ComboFood item = (Combo.ComboFood) layout.getTag();
            TextView amountTV = (TextView) layout.findViewById(R.id.combo_select_item_multy_amount);
            ImageView minus = (ImageView) layout.findViewById(R.id.combo_select_item_multy_minus);
            // The limit counts as reached when the summed amounts equal max. Example: with max 3
            // and amounts 2 and 1, the next plus is refused.
            if(getTotalSelectedAmount() == combo.max){
                showToast("Choose no more than " + combo.max);
            }else{
                minus.setVisibility(View.VISIBLE);
                item.amount ++;
                amountTV.setText(String.valueOf(item.amount));
                amountTV.setVisibility(View.VISIBLE);
                setPrice();
            }
        }
    };

    View.OnClickListener minusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View layout = (View) view.getTag();
            Combo.ComboFood item = (Combo.ComboFood) layout.getTag();
            TextView amountTV = (TextView) layout.findViewById(R.id.combo_select_item_multy_amount);
            // Minus is hidden together with the count once the amount hits 0, so it can only be
            // pressed while the amount is positive.
            item.amount --;
            amountTV.setText(String.valueOf(item.amount));
            if(item.amount == 0){
                amountTV.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
            }
            setPrice();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_select);

        combo = (Combo) getIntent().getSerializableExtra("combo");
        // -1 means no upper limit; mapping it to Integer.MAX_VALUE lets the max comparisons work
        // unchanged.
        if (combo.max == -1) {
            combo.max = Integer.MAX_VALUE;
        }
        contentLayout = (LinearLayout) findViewById(R.id.combo_select_content);

        okBtn = (Button) findViewById(R.id.combo_select_ok);
        okBtn.setTypeface(tfBold);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check()) {
                    // One-of style: the picked food becomes amount 1 and every other food 0,
                    // matched by id. Otherwise the group is returned only if something is picked.
                    // With nothing picked the activity closes without a result, and ComboActivity
                    // keeps its previous selection.
                    if(combo.max == 1 && selectedCombo != null){
                        Intent intent = new Intent();
                        for (Combo.ComboFood item : combo.combo_food) {
                            if(item.id.equals(selectedCombo.id)){
                                item.amount = 1;
                            }else{
                                item.amount = 0;
                            }
                        }
                        intent.putExtra("combo", combo);
                        setResult(ComboActivity.RESULT_SELECT_COMBO_OK, intent);
                        finish();
                    }else if (getTotalSelectedAmount() > 0){
                        Intent intent = new Intent();
                        intent.putExtra("combo", combo);
                        setResult(ComboActivity.RESULT_SELECT_COMBO_OK, intent);
                        finish();
                    }else {
                        finish();
                    }
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.combo_top_title);
        title.setTypeface(tfBold);
        title.setText(combo.name);

        totalTv = (TextView) findViewById(R.id.combo_select_total);
        totalTv.setTypeface(tfBold);

        warningLayout = (LinearLayout) findViewById(R.id.combo_select_warning);
        warningTv = (TextView) findViewById(R.id.combo_select_warning_tv);
        warningTv.setTypeface(tfBold);

        // max 1 wins over repeat, so a one-of group ignores repeat. setSingleChoiceViews must run
        // before setPrice so a saved pick is already in selectedCombo.
        if (combo.max == 1) {
            setSingleChoiceViews();
        } else if(combo.repeat == 1){
            setMultiChoiceViews();
        }else {
            setMultiChoiceForSingleViews();
        }
        setWarning();
        setPrice();
    }

    /**
     * Sums only positive amounts, so a negative amount never lowers the total.
     */
    private int getTotalSelectedAmount(){
        int result = 0;
        for (Combo.ComboFood item : combo.combo_food) {
            if (item.amount > 0) {
                result += item.amount;
            }
        }
        return result;
    }

    /**
     * Shows a minimum hint only for groups with max above 1. One-of groups with min 1 get no hint,
     * and cases not listed, such as max 1 with min 2, leave the banner as the layout defines it.
     */
    private void setWarning() {
        if (combo.min == 0) {
            warningLayout.setVisibility(View.GONE);
        } else if (combo.min > 0) {
            if (combo.max == 1 && combo.min == 1) {
                warningLayout.setVisibility(View.GONE);
            } else if (combo.max > 1 && combo.min == 1) {
                warningLayout.setVisibility(View.VISIBLE);
                warningTv.setText("Choose at least one");
            } else if (combo.max > 1 && combo.min > 1) {
                warningLayout.setVisibility(View.VISIBLE);
                warningTv.setText("Choose at least " + combo.min);
            }
        }
    }


    /**
     * One-of style uses only the picked food's rate, or 0 with none; other styles use
     * ComboUtil.getSinglePrice over the whole group. Rounding and display match ComboActivity's
     * total, so 2.50 shows as "Total $2.5".
     */
    private void setPrice() {
        double price = 0;
        if(combo.max == 1){
            if(selectedCombo != null){
                price = selectedCombo.rate;
            }
        }else {
            price = ComboUtil.getSinglePrice(combo);
        }
        BigDecimal bd = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        price = bd.doubleValue();
        totalTv.setText("Total $" + String.valueOf(price));
    }

    /**
     * Branches are tried in order, and the first failure shows its toast and returns false.
     * Examples: max 3 with 4 picked gives "no more than 3"; min 1 and max 4 with none picked gives
     * "at least one"; min 2 with 1 picked gives "at least 2". A one-of group with min 1 needs a
     * selectedCombo.
     */
    private boolean check() {
        if (combo.max == 1
                && combo.min == 1
                && selectedCombo == null) {
            showToast("Choose one");
            return false;
        } else if (combo.max > 1 && getTotalSelectedAmount() > combo.max) {
                showToast("Choose no more than " + combo.max);
                return false;
        } else if (combo.min == 1
                && combo.max > 1
                && getTotalSelectedAmount() < combo.min) {
            showToast("Choose at least one");
            return false;
        } else if (combo.min > 1 && getTotalSelectedAmount() < combo.min) {
            showToast("Choose at least " + combo.min);
            return false;
        }
        return true;
    }


    private void setMultiChoiceForSingleViews() {
        for (Combo.ComboFood item : combo.combo_food) {
            contentLayout.addView(getMultiViewForSingleFromComboFood(item));
        }
    }

    private void setMultiChoiceViews(){
        for (Combo.ComboFood item : combo.combo_food) {
            contentLayout.addView(getMultiViewFromComboFood(item));
        }
    }


    private void setSingleChoiceViews() {
        // Restores a saved pick. selectedCombo ends on the last food with a positive amount, as
        // lastCheck does in getSingleViewFromComboFood, so the tick and the selection agree.
        for (Combo.ComboFood item : combo.combo_food) {
            contentLayout.addView(getSingleViewFromComboFood(item));
            if(item.amount > 0){
                selectedCombo = item;
            }
        }
    }

    private View getMultiViewForSingleFromComboFood(Combo.ComboFood item){
        View view = getLayoutInflater().inflate(R.layout.adapter_combo_select_item, null);
        TextView nameTv = (TextView) view.findViewById(R.id.combo_select_item_name);
        TextView rateTv = (TextView) view.findViewById(R.id.combo_select_item_rate);
        ImageView thumbIv = (ImageView) view.findViewById(R.id.combo_select_item_thumb);
        nameTv.setText(item.name);
        nameTv.setTypeface(tf);
        if(item.amount > 0){
            thumbIv.setVisibility(View.VISIBLE);
        }
        // The extra cost is shown only when positive; free foods leave the rate text as the layout
        // defines it.
        if(item.rate > 0){
            rateTv.setText("+ $" + String.valueOf(item.rate));
            rateTv.setTypeface(tf);
        }
        view.setTag(item);
        view.setOnClickListener(singleChooseListenerForMulti);
        return view;
    }

    private View getMultiViewFromComboFood(Combo.ComboFood item) {
        View view = getLayoutInflater().inflate(R.layout.adapter_combo_select_item_multy, null);
        // The row carries its ComboFood, and the plus and minus buttons carry the row, which is
        // how their listeners reach both the data and the views.
        view.setTag(item);

        TextView nameTv = (TextView) view.findViewById(R.id.combo_select_item_multy_name);
        nameTv.setTypeface(tf);
        nameTv.setText(item.name);

        TextView priceTv = (TextView) view.findViewById(R.id.combo_select_item_multy_price);
        TextView priceSecondTv = (TextView) view.findViewById(R.id.combo_select_item_multy_second);

        priceTv.setTypeface(tf);
        priceSecondTv.setTypeface(tf);

        String price = String.valueOf(item.rate);

        // Splits the rate at the decimal point so the fraction gets its own view: rate 2.5 shows
        // "+$2" and ".5".
        if (price.contains(".")) {
            int index = price.indexOf('.');
            priceTv.setText("+$" + price.substring(0, index));
            priceSecondTv.setText(price.substring(index));
        } else {
            priceTv.setText("+$" + price);
        }

        ImageView minus = (ImageView) view.findViewById(R.id.combo_select_item_multy_minus);
        ImageView plus = (ImageView) view.findViewById(R.id.combo_select_item_multy_plus);

        TextView amountTv = (TextView) view.findViewById(R.id.combo_select_item_multy_amount);
        amountTv.setTypeface(tfBold);

        // A saved amount above zero shows the count and the minus button at once; otherwise they
        // keep the layout's visibility.
        if (item.amount > 0) {
            amountTv.setVisibility(View.VISIBLE);
            amountTv.setText(String.valueOf(item.amount));
            minus.setVisibility(View.VISIBLE);
        }

        minus.setOnClickListener(minusListener);
        plus.setOnClickListener(plusListener);

        minus.setTag(view);
        plus.setTag(view);
        return view;
    }

    private View getSingleViewFromComboFood(Combo.ComboFood item) {
        View view = getLayoutInflater().inflate(R.layout.adapter_combo_select_item, null);
        TextView nameTv = (TextView) view.findViewById(R.id.combo_select_item_name);
        TextView rateTv = (TextView) view.findViewById(R.id.combo_select_item_rate);
        ImageView thumbIv = (ImageView) view.findViewById(R.id.combo_select_item_thumb);
        nameTv.setText(item.name);
        nameTv.setTypeface(tf);
        if(item.amount > 0){
            thumbIv.setVisibility(View.VISIBLE);
            lastCheck = thumbIv;
        }
        if(item.rate > 0){
            rateTv.setText("+ $" + String.valueOf(item.rate));
            rateTv.setTypeface(tf);
        }
        view.setTag(item);
        view.setOnClickListener(singleChooseListener);
        return view;
    }

}
