/*
 * Backs an order summary list with the cart items a CartItemListProvider returns. It asks the
 * provider again on every count or item lookup instead of keeping its own list.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.interfaces.CartItemListProvider;

public class SubmitOrderFoodAdapter extends BaseAdapter {

    BaseActivity activity;
    CartItemListProvider provider;

    public SubmitOrderFoodAdapter(BaseActivity activityIn, CartItemListProvider providerIn) {
        this.activity = activityIn;
        this.provider = providerIn;
    }

    @Override
    public int getCount() {
        // A null list from the provider is treated as zero rows.
        return this.provider.getList() == null ? 0 : this.provider.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return this.provider.getList() == null ? null : this.provider.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Inflates the order food row layout when the list view has no recycled view to hand back.
        if (contentView == null) {
            contentView = this.activity.getLayoutInflater().inflate(R.layout.adapter_food_in_order, null);
        }
        return null;
    }
}
