/*
 * Fills a food list row by row from data held by the owning search result activity. The row count,
 * the food at each position, an optional category heading and the cart entry for that food all
 * come from the activity. Each row shows the image, name and price, and opens the detail screen
 * when tapped. Plus and minus buttons change the matched cart entry's amount in place and write
 * the new amount to the restaurant's cart cache. Rows are recycled through a ViewHolder kept in
 * the view's tag, so every bind resets visibility and text.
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
import com.elrolin.mifanandroid.activity.FoodDetailActivity;
import com.elrolin.mifanandroid.activity.SearchFoodResultActivity;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.data.food.Food;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchFoodResultAdapter extends BaseAdapter {

    /**
     * The activity supplies both data and resources: typeface, image display options, restaurant
     * id and layout inflater.
     */
    SearchFoodResultActivity activity;

    public SearchFoodResultAdapter(SearchFoodResultActivity activityIn) {
        this.activity = activityIn;
    }


    @Override
    public int getCount() {
        return this.activity.getTotalCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a food object; code that needs the food goes
        // through the activity's getFoodAt.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Inflates and looks up child views only once per recycled row; later binds reuse the
        // holder stored as the tag.
        if(contentView == null){
            contentView = this.activity.getLayoutInflater().inflate(R.layout.adapter_food_classify, null);
            ViewHolder holder = new ViewHolder();

            holder.title = (TextView) contentView.findViewById(R.id.adapter_food_classify_name);
            holder.thumb = (CircleImageView) contentView.findViewById(R.id.adapter_food_thumb);
            holder.nameTv = (TextView) contentView.findViewById(R.id.adapter_food_name);
            holder.priceTv = (TextView) contentView.findViewById(R.id.adapter_food_name_price);
            holder.amountTv = (TextView) contentView.findViewById(R.id.adapter_food_amount);
            holder.minusBtn = (ImageView) contentView.findViewById(R.id.adapter_food_minus);
            holder.plusBtn = (ImageView) contentView.findViewById(R.id.adapter_food_plus);
            holder.contentLayout = (LinearLayout) contentView.findViewById(R.id.adapter_food_content_layout);
            holder.priceSecondTv = (TextView) contentView.findViewById(R.id.adapter_food_name_price_second);

            holder.nameTv.setTypeface(this.activity.tf);
            holder.priceTv.setTypeface(this.activity.tf);
            holder.amountTv.setTypeface(this.activity.tf);
            holder.priceSecondTv.setTypeface(this.activity.tf);
            holder.title.setTypeface(this.activity.tf);
            contentView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) contentView.getTag();
        final Food food = this.activity.getFoodAt(position);
        // A non-null name means this row starts a new category, so the heading is shown; otherwise
        // it is set to GONE so it takes no space. Both branches are needed because a recycled row
        // may still show an earlier heading.
        String classifyTitle = this.activity.getClassifyName(position);

        if (classifyTitle != null) {
            holder.title.setText(classifyTitle);
            holder.title.setVisibility(View.VISIBLE);
        }
        else {
            holder.title.setVisibility(View.GONE);
        }

        final CartItem item = this.activity.getCartItemFromFood(food);

        // The food's img value is appended to a fixed base address, and the image loader fills the
        // circular thumbnail asynchronously.
        ImageLoader.getInstance().displayImage("http://www.menu-service.example/" + food.img, holder.thumb, activity.displayImageOptions);
        holder.nameTv.setText(food.name);

        // Splits the price text at the decimal point into a whole part and a fraction shown in a
        // second view. For example, a text of "12.5" shows "$12" and ".5". Text with no point goes
        // entirely into the first view.
        String price = String.valueOf(food.rate);

        if (price.contains(".")) {
            int index = price.indexOf('.');
            holder.priceTv.setText("$" + price.substring(0, index));
            holder.priceSecondTv.setText(price.substring(index));
        }
        else {
            holder.priceTv.setText("$" + price);
        }
        holder.contentLayout.setTag(food);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FoodDetailActivity.class);
                intent.putExtra("food", food);
                activity.startActivity(intent);
            }
        });

        // A missing cart entry or an amount of zero or less hides the minus button and count, so
        // only the plus button shows.
        if (item == null || item.amount <= 0) {
            holder.minusBtn.setVisibility(View.GONE);
            holder.amountTv.setVisibility(View.GONE);
            holder.amountTv.setText("0");
        }
        else {
            holder.minusBtn.setVisibility(View.VISIBLE);
            holder.amountTv.setVisibility(View.VISIBLE);
            holder.amountTv.setText(String.valueOf(item.amount));
        }

        // Decrements the shared cart entry and writes the amount through changeAmount, which drops
        // the food from the cached cart once it reaches zero; the controls are hidden at that
        // point.
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.amount--;
                holder.amountTv.setText(String.valueOf(item.amount));
                CartCache.changeAmount(activity.restaurantId, item.id, item.amount, activity);
                if (item.amount <= 0) {
                    holder.minusBtn.setVisibility(View.GONE);
                    holder.amountTv.setVisibility(View.GONE);
                }
            }
        });

        // Increments the entry and calls addItem, which raises the cached amount by one or adds a
        // new entry with amount 1, so the local count and the cache move together.
        holder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.amount++;
                holder.amountTv.setText(String.valueOf(item.amount));
                CartCache.addItem(item.id, activity.restaurantId, activity);
                if (item.amount > 0) {
                    holder.minusBtn.setVisibility(View.VISIBLE);
                    holder.amountTv.setVisibility(View.VISIBLE);
                }
            }
        });

        // The same detail screen opens from the name, price and thumbnail, passing the food as the
        // "food" extra.
        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FoodDetailActivity.class);
                intent.putExtra("food", food);
                activity.startActivity(intent);
            }
        };

        holder.nameTv.setOnClickListener(detailListener);
        holder.priceTv.setOnClickListener(detailListener);
        holder.thumb.setOnClickListener(detailListener);

        return contentView;
    }

    /**
     * Caches the child view references for one row so that getView avoids repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView title;
        CircleImageView thumb;
        TextView nameTv;
        TextView priceTv;
        TextView amountTv;
        ImageView minusBtn;
        ImageView plusBtn;
        LinearLayout contentLayout;
        TextView priceSecondTv;
    }

}
