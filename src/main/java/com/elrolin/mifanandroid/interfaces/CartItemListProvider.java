package com.elrolin.mifanandroid.interfaces;

import com.elrolin.mifanandroid.cache.CartItem;

import java.util.ArrayList;

/**
 * A screen that owns the cart lines of an order, read by the order's food adapters.
 */
public interface CartItemListProvider {
	ArrayList<CartItem> getList();
}
