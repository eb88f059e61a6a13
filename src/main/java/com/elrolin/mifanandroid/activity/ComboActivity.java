/*
 * Lets the user configure one orderable combo (its quantity and, for each choice group, which
 * foods are picked), then writes it to ComboCache. In "new" mode the combo is fetched from the
 * server for the food passed in the intent; otherwise the combo passed in the intent is edited and
 * saved back. setViews splits the combo's groups into required (min above zero) and optional lists
 * and builds one tappable row per group. Tapping a row opens ComboSelectActivity for that group,
 * and onActivityResult copies the returned food amounts into the matching group object. Those
 * group objects are the same ones held in combo.combo, so the price, the check and the saved item
 * all see the updated picks.
 */
package com.elrolin.mifanandroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.data.food.Combo;
import com.elrolin.mifanandroid.data.food.Food;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.food.GetComboResult;
import com.elrolin.mifanandroid.server.FoodInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ComboActivity extends BaseActivity {

    TextView titleTv;
    TextView desTv;
    TextView totalTv;
    TextView amountTv;
    TextView titleRequired;
    TextView titleOptional;
    LinearLayout requiredLayout;
    LinearLayout optionalLayout;


    ImageView minusBtn;
    ImageView plusBtn;

    Button submit;

    /**
     * The combo being configured. It is null until getData succeeds in "new" mode, which is why
     * the buttons test it first. Its amount is the order quantity and its combo list holds the
     * choice groups.
     */
    FoodWithCombo combo;
    Food food;
    /**
     * Compared against "new" and "edit". onCreate treats any value other than "new" like an edit,
     * and a missing extra makes mode.equals throw.
     */
    String mode;
    String restId;

    /**
     * Groups with min above zero, and the rest, each kept in their order in combo.combo. saveItem
     * rejoins them with the required groups first.
     */
    ArrayList<Combo> requiredList = new ArrayList<Combo>();
    ArrayList<Combo> optionalList = new ArrayList<Combo>();

    /**
     * Request code for ComboSelectActivity, and the result code it passes to setResult.
     */
    public static final int REQUEST_SELECT_COMBO = 23;
    public static final int RESULT_SELECT_COMBO_OK = 24;

    /**
     * Maps a group id to the row view built for it, so a returned selection can find the row whose
     * text it must update. With duplicate ids only the last row is kept.
     */
    HashMap<String, View> map = new HashMap<String, View>();

    /**
     * Shared by every group row, whose tag is its Combo group.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            click((Combo) view.getTag());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo);

        titleTv = (TextView) findViewById(R.id.combo_top_title);
        titleTv.setTypeface(tfBold);

        desTv = (TextView) findViewById(R.id.combo_des);
        desTv.setTypeface(tf);

        totalTv = (TextView) findViewById(R.id.activity_combo_total);
        totalTv.setTypeface(tfBold);


        amountTv = (TextView) findViewById(R.id.combo_amount);
        amountTv.setTypeface(tfBold);

        minusBtn = (ImageView) findViewById(R.id.combo_minus);
        plusBtn = (ImageView) findViewById(R.id.combo_plus);

        TextView quantityTv = (TextView) findViewById(R.id.combo_quantity);
        quantityTv.setTypeface(tf);

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At quantity 1 in edit mode, minus offers to delete the whole entry from the
                // cache instead of going to 0. Nothing happens until the combo has loaded.
                if (combo == null) return;
                if (combo.amount == 1 && mode.equals("edit")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ComboActivity.this);
                    builder.setMessage("Delete this combo from your order?")
                            .setCancelable(true)
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    ComboCache.delete(restId, combo, ComboActivity.this);
                                    finish();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Quantity never drops below 1 here. In "new" mode the minus button is hidden
                    // at 1; in edit mode it stays visible, so the next press offers deletion.
                    if (combo.amount > 1) {
                        combo.amount--;
                        if (combo.amount == 1 && mode.equals("new")) {
                            minusBtn.setVisibility(View.INVISIBLE);
                        }
                        amountTv.setText(String.valueOf(combo.amount));
                    }
                    setBottomPrice();
                }
            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (combo == null) return;
                // Quantity has no upper bound. Showing minus again makes it reachable after it was
                // hidden at 1.
                combo.amount++;
                minusBtn.setVisibility(View.VISIBLE);
                amountTv.setText(String.valueOf(combo.amount));
                setBottomPrice();
            }
        });


        titleRequired = (TextView) findViewById(R.id.combo_required_title);
        titleOptional = (TextView) findViewById(R.id.combo_optional_title);

        titleRequired.setTypeface(tfBold);
        titleOptional.setTypeface(tfBold);

        requiredLayout = (LinearLayout) findViewById(R.id.combo_required_layout);
        optionalLayout = (LinearLayout) findViewById(R.id.combo_optional_layout);

        submit = (Button) findViewById(R.id.activity_combo_submit);
        submit.setTypeface(tfBold);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check runs against the groups' current amounts, including picks returned from
                // ComboSelectActivity, before anything is written.
                if (combo != null && check()) {
                    saveItem();
                    finish();
                }
            }
        });

        // Intent extras drive the two paths. "new" reads a Food and loads its combo
        // asynchronously; anything else expects a ready FoodWithCombo and fills the views at once.
        restId = getIntent().getStringExtra("restId");
        mode = getIntent().getStringExtra("mode");
        if (mode.equals("new")) {
            food = (Food) getIntent().getSerializableExtra("food");
            getData();
        } else {
            combo = (FoodWithCombo) getIntent().getSerializableExtra("combo");
            setViews();
        }

    }

    /**
     * Rounds ComboUtil.getPrice to two places half-up and shows it through a double, so trailing
     * zeros are dropped: 7.50 shows as "Total $7.5".
     */
    private void setBottomPrice() {
        double price = ComboUtil.getPrice(combo);
        BigDecimal bd = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        price = bd.doubleValue();
        totalTv.setText("Total $" + String.valueOf(price));
    }

    /**
     * Overwrites combo.combo with the required groups followed by the optional ones. Both lists
     * are created with the activity and never set to null, so the first branch is taken and
     * requiredList itself becomes combo.combo. A combo without groups ends up with an empty list.
     */
    private void saveItem() {
        if (requiredList != null && optionalList != null) {
            combo.combo = requiredList;
            combo.combo.addAll(optionalList);
        } else if (requiredList != null) {
            combo.combo = requiredList;
        } else {
            combo.combo = optionalList;
        }
        if (mode.equals("new")) {
            // New entries get a creation time in epoch milliseconds before being added. Edits go
            // through ComboCache.edit with the same object.
            Date now = new Date();
            combo.createTime = now.getTime();
            ComboCache.add(restId, combo, this);
        } else {
            ComboCache.edit(restId, combo, this);
        }
    }

    /**
     * Each group's chosen amounts must sum to at least its min. Example: min 2 with amounts 1 and
     * 0 fails with "at least 2". A group with min 1 shows "Please select <name>" instead. A combo
     * without groups passes.
     */
    private boolean check() {
        // Walks combo.combo rather than the two lists. Each group object is shared with them, so
        // picks copied in by resolveSelectedResult are counted. Every group needs a non-null
        // combo_food.
        if (combo.combo == null) return true;
        for (Combo item : combo.combo) {
            int total = 0;
            for (Combo.ComboFood thisCombo : item.combo_food) {
                total += thisCombo.amount;
            }
            if (total < item.min) {
                if (item.min > 1) {
                    showToast(item.name + ":Please choose at least " + item.min);
                } else {
                    showToast("Please select " + item.name);
                }
                return false;
            }
        }
        return true;
    }

    private void setViews() {
        if (mode.equals("new")) {
            // A freshly loaded combo always starts at quantity 1; an edited one keeps its saved
            // quantity.
            combo.amount = 1;
        }
        titleTv.setText(combo.name);
        desTv.setText(combo.description);
        amountTv.setText(String.valueOf(combo.amount));
        // Minus is made visible here only for quantities above 1; otherwise it keeps the
        // visibility the layout gives it.
        if (combo.amount > 1) {
            minusBtn.setVisibility(View.VISIBLE);
        }
        // A combo without groups stops here, with only the title, description and quantity filled.
        if (combo.combo == null || combo.combo.size() == 0) {
            return;
        }
        // Cleared so the lists mirror combo.combo. Example: groups with min 1, 0 and 2 put the
        // first and third in requiredList and the second in optionalList.
        requiredList.clear();
        optionalList.clear();
        for (Combo item : combo.combo) {
            if (item.min > 0) {
                requiredList.add(item);
            } else {
                optionalList.add(item);
            }
        }

        // Each section's title and row container are hidden when it has no groups and shown
        // otherwise.
        if (requiredList.size() == 0) {
            titleRequired.setVisibility(View.GONE);
            requiredLayout.setVisibility(View.GONE);
        } else {
            requiredLayout.setVisibility(View.VISIBLE);
            titleRequired.setVisibility(View.VISIBLE);
            setRequiredViews();
        }

        if (optionalList.size() == 0) {
            titleOptional.setVisibility(View.GONE);
            optionalLayout.setVisibility(View.GONE);
        } else {
            titleOptional.setVisibility(View.VISIBLE);
            optionalLayout.setVisibility(View.VISIBLE);
            setOptionalViews();
        }

        setBottomPrice();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from ComboSelectActivity is applied, and it is matched back to
        // the local group by id.
        if (requestCode == REQUEST_SELECT_COMBO && resultCode == RESULT_SELECT_COMBO_OK) {
            Combo targetCombo = (Combo) data.getSerializableExtra("combo");
            resolveSelectedResult(targetCombo);
            setBottomPrice();
        }
    }

    /**
     * Replaces only the combo_food list of the first group whose id matches the result, searching
     * required groups before optional ones, then refreshes that group's row text. A result with no
     * matching id changes nothing.
     */
    private void resolveSelectedResult(Combo result) {
        for (Combo item : requiredList) {
            if (item.id.equals(result.id)) {
                item.combo_food = result.combo_food;
                resolveSelectedFoodName(item);
                return;
            }
        }
        for (Combo item : optionalList) {
            if (item.id.equals(result.id)) {
                item.combo_food = result.combo_food;
                resolveSelectedFoodName(item);
                return;
            }
        }
    }

    /**
     * Builds one "name xN" line per food with a positive amount and cuts the final newline; foods
     * at zero are left out. Example: Fries 2 and Cola 0 give "Fries x2". ComboSelectActivity sends
     * a result only when some amount is positive, so the string is not empty here.
     */
    private void resolveSelectedFoodName(Combo result) {
        StringBuilder sb = new StringBuilder();
        for (Combo.ComboFood item : result.combo_food) {
            if (item.amount > 0) {
                sb.append(item.name + " x" + String.valueOf(item.amount) + "\n");
            }
        }
        String resultStr = sb.toString();
        resultStr = resultStr.substring(0, resultStr.length() - 1);
        TextView nameTv = (TextView) map.get(result.id).findViewById(R.id.adapter_combo_name);
        nameTv.setText(resultStr);
    }

    /**
     * Hands the whole group to the selector. The reply arrives in onActivityResult under
     * REQUEST_SELECT_COMBO.
     */
    private void click(Combo item) {
        Intent intent = new Intent(this, ComboSelectActivity.class);
        intent.putExtra("combo", item);
        startActivityForResult(intent, REQUEST_SELECT_COMBO);

    }

    private void setRequiredViews() {
        for (Combo item : requiredList) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.adapter_combo, null);
            TextView name = (TextView) layout.findViewById(R.id.adapter_combo_name);
            name.setTypeface(tf);
            // New combos label each row with the group name. Edited ones list the saved picks in
            // the same "name xN" form, which needs at least one positive amount per required
            // group, because cutting the last character of an empty string throws.
            if (mode.equals("new")) {
                name.setText(item.name);
            } else {
                StringBuilder sb = new StringBuilder();
                for (Combo.ComboFood thisItem : item.combo_food) {
                    if (thisItem.amount > 0) {
                        sb.append(thisItem.name + " x" + String.valueOf(thisItem.amount) + "\n");
                    }
                }
                String resultStr = sb.toString();
                resultStr = resultStr.substring(0, resultStr.length() - 1);
                name.setText(resultStr);
            }
            // The tag carries the group for the click handler, and the map entry lets a later
            // result find this row.
            layout.setTag(item);
            layout.setOnClickListener(listener);
            requiredLayout.addView(layout);
            map.put(item.id, layout);
        }
    }

    private void setOptionalViews() {
        for (Combo item : optionalList) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.adapter_combo, null);
            TextView name = (TextView) layout.findViewById(R.id.adapter_combo_name);
            name.setTypeface(tf);
            if (mode.equals("new")) {
                name.setText(item.name);
            } else {
                StringBuilder sb = new StringBuilder();
                for (Combo.ComboFood thisItem : item.combo_food) {
                    if (thisItem.amount > 0) {
                        sb.append(thisItem.name + " x" + String.valueOf(thisItem.amount) + "\n");
                    }
                }
                String resultStr = sb.toString();
                // A group with no picks yields "", so the row falls back to the group name. Any
                // real line such as "A x1\n" is longer than 2.
                if (resultStr.length() > 2) {
                    resultStr = resultStr.substring(0, resultStr.length() - 1);
                    name.setText(resultStr);
                } else {
                    name.setText(item.name);
                }
            }
            layout.setTag(item);
            layout.setOnClickListener(listener);
            optionalLayout.addView(layout);
            map.put(item.id, layout);
        }
    }

    private void getData() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(ComboActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A result_code of 1 is the only success case. Any other parsed result shows the
                // server message, and a body that yields no result shows a generic error.
                GetComboResult result = GSONUtil.getInstance().getResult(content, GetComboResult.class);
                if (result != null && result.result_code == 1) {
                    combo = result.result;
                    setViews();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };
        // Runs asynchronously. setViews is called only from the success handler, so combo stays
        // null and the controls do nothing until then.
        FoodInterface.getCombo(food.id, this, handler);

    }

}
