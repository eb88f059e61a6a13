/*
 * Shows the menu of one restaurant as a list of food rows, with each row drawn from its hosting
 * list activity. The activity supplies the row count, the food at each position, an optional
 * category header and the matching cart entry. For a plain food, the plus and minus buttons change
 * the cart entry's amount, store it through CartCache and then tell the activity the cart changed.
 * A combo row has no buttons; it shows the combo count from ComboUtil and an arrow. Tapping a row
 * opens the food detail screen or the combo screen.
 */
package com.elrolin.mifanandroid.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.ComboActivity;
import com.elrolin.mifanandroid.activity.FoodDetailActivity;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.data.food.Food;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class FoodListAdapter extends BaseAdapter {
    /**
     * The hosting activity owns all the row data, plus the typeface, image options, screen width
     * and restaurant id used while binding.
     */
    FoodListActivity activity;

    public FoodListAdapter(FoodListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Each position is one food. A category header is not a row of its own; it is drawn inside
        // the first food's row when getClassifyName returns a name.
        return activity.getTotalCount();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a food, so callers get the food from the
        // activity.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflating and looking up views happens only when there is no recycled view; the holder
        // kept in the tag lets later binds skip findViewById.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_food_classify, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.adapter_food_classify_name);
            holder.thumb = (CircleImageView) convertView.findViewById(R.id.adapter_food_thumb);
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_food_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_food_name_price);
            holder.amountTv = (TextView) convertView.findViewById(R.id.adapter_food_amount);
            holder.minusBtn = (ImageView) convertView.findViewById(R.id.adapter_food_minus);
            holder.plusBtn = (ImageView) convertView.findViewById(R.id.adapter_food_plus);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.adapter_food_content_layout);
            holder.priceSecondTv = (TextView) convertView.findViewById(R.id.adapter_food_name_price_second);
            holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.adapter_food_level_layout);
            holder.arrow = (ImageView) convertView.findViewById(R.id.adapter_food_arrow);

            holder.nameTv.setTypeface(activity.tf);
            holder.priceTv.setTypeface(activity.tf);
            holder.amountTv.setTypeface(activity.tf);
            holder.priceSecondTv.setTypeface(activity.tf);
            holder.title.setTypeface(activity.tf);

            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final Food food = activity.getFoodAt(position);
        String classifyName = activity.getClassifyName(position);
        // A non-null name marks the first food of a category. Hiding the header otherwise also
        // clears one left over from a recycled row.
        if(classifyName != null) {
            holder.title.setText(classifyName);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        final CartItem item = activity.getCartItemFromFood(food);
        ImageLoader.getInstance().displayImage("http://www.restaurant-app.example/" + food.thumb_img, holder.thumb, activity.displayImageOptions);
        holder.nameTv.setText(food.name);
        String price = String.valueOf(food.rate);

        // The price is split at the decimal point so the fraction can use its own view: "12.5"
        // becomes "$12" in priceTv and ".5" in priceSecondTv.
        if (price.contains(".")) {
            int index = price.indexOf('.');
            holder.priceTv.setText("$" + price.substring(0, index));
            holder.priceSecondTv.setText(price.substring(index));
        } else {
            holder.priceTv.setText("$" + price);
        }

        holder.contentLayout.setTag(food);

        // A plain food (is_combo 0) is ordered directly with the buttons, while a combo is counted
        // from the activity's combo list and picked on another screen.
        if(food.is_combo == 0) {
            if (item != null && item.amount > 0) {
                holder.minusBtn.setVisibility(View.VISIBLE);
                holder.plusBtn.setVisibility(View.VISIBLE);
                holder.amountTv.setVisibility(View.VISIBLE);
                holder.amountTv.setText(String.valueOf(item.amount));
            } else {
                // With no cart entry or a zero amount, only plus is offered, so the first tap adds
                // the food.
                holder.minusBtn.setVisibility(View.GONE);
                holder.plusBtn.setVisibility(View.VISIBLE);
                holder.amountTv.setVisibility(View.GONE);
                holder.amountTv.setText("0");
            }

            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.minusBtn.setVisibility(View.GONE);
            holder.plusBtn.setVisibility(View.GONE);

            int comboAmount = ComboUtil.getComboAmount(activity.comboList, food.id);
            if (comboAmount > 0) {
                holder.amountTv.setVisibility(View.VISIBLE);
            } else {
                holder.amountTv.setVisibility(View.GONE);
            }

            holder.amountTv.setText(String.valueOf(comboAmount));

            holder.arrow.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that they capture this row's cart item and
        // holder, not those of the row the view last showed. The minus listener lowers the amount,
        // stores it, and hides minus and the count once it reaches zero.
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.amount--;
                holder.amountTv.setText(String.valueOf(item.amount));
                CartCache.changeAmount(activity.restaurantId, item.id, item.amount, activity);
                if (item.amount <= 0) {
                    holder.minusBtn.setVisibility(View.GONE);
                    holder.amountTv.setVisibility(View.GONE);
                }
                activity.notifyCartChanged();
            }
        });

        holder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.amount++;
                holder.amountTv.setText(String.valueOf(item.amount));
                // The amount is raised in memory and the item is added through CartCache. Minus
                // and the count appear once the amount is positive.
                CartCache.addItem(item.id, activity.restaurantId, activity);
                if(item.amount > 0) {
                    holder.minusBtn.setVisibility(View.VISIBLE);
                    holder.amountTv.setVisibility(View.VISIBLE);
                }
                activity.notifyCartChanged();
            }
        });

        // One listener serves the name, price, thumbnail and content area. A combo opens in "new"
        // mode with the restaurant id, and a plain food opens its detail screen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(food.is_combo == 0) {
                    Intent intent = new Intent(activity, FoodDetailActivity.class);
                    intent.putExtra("food", food);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ComboActivity.class);
                    intent.putExtra("food", food);
                    intent.putExtra("restId", activity.restaurantId);
                    intent.putExtra("mode", "new");
                    activity.startActivity(intent);
                }

            }
        };

        holder.nameTv.setOnClickListener(listener);
        holder.priceTv.setOnClickListener(listener);
        holder.thumb.setOnClickListener(listener);
        holder.contentLayout.setOnClickListener(listener);

        // A recycled row still holds the icons of its previous food, so they are removed before
        // adding one icon per level.
        holder.levelLayout.removeAllViews();
        if(food.level > 0) {
            for(int i = 0; i < food.level; i++) {
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.icon_level);
                // The icon size scales with screen width; for example, 1080 px wide gives 49 px
                // squares.
                int size = activity.screenWidth/22;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setPadding(2, 2, 2, 2);
                holder.levelLayout.addView(iv);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView priceTv;
        TextView amountTv;
        TextView priceSecondTv;
        ImageView minusBtn;
        ImageView plusBtn;
        CircleImageView thumb;
        LinearLayout contentLayout;
        LinearLayout levelLayout;
        ImageView arrow;
        TextView title;
    }
}
