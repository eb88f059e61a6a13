/*
 * Keeps a shopping cart per restaurant as a serialized list of food ids and amounts, in a file
 * whose name ends with the restaurant id. Each change loads the list, edits it and saves it back,
 * so callers holding an earlier copy do not see the change. Setting an amount to zero or less
 * through changeAmount removes the food rather than storing that amount.
 */
package com.elrolin.mifanandroid.cache;

import android.content.Context;

import com.elrolin.anframe.util.DataSerializableUtil;

import java.util.ArrayList;

public class CartCache {
    private static final String FILENAME_CART_LIST = "eatmifan_fn_cart_list";

    public static ArrayList<CartItem> getCartList(Context contextIn, String restId) {
        // Returns null when no cart file exists yet for this restaurant.
        return (ArrayList<CartItem>) DataSerializableUtil.get(FILENAME_CART_LIST + restId, contextIn);
    }

    public static void clear(String restId, Context contextIn) {
        ArrayList<CartItem> list = new ArrayList<CartItem>();
        DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
    }

    public static void addItem(String foodId, String restId, Context contextIn) {
        ArrayList<CartItem> list = getCartList(contextIn, restId);
        if (list == null) {
            list = new ArrayList<CartItem>();
        }

        // An empty cart goes straight to adding. Otherwise an existing entry for the same food is
        // incremented, so addItem never adds a second entry for a food already present. For
        // example, a cart holding food "a" with amount 2 becomes amount 3 after addItem("a").
        if (list.size() == 0) {
            // Create and add new cart item.
            CartItem item = new CartItem();
            item.id = foodId;
            item.amount = 1;
            list.add(item);
            DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
        }
        else {
            // Check if the food already exists in cart list, and add amount if exists.
            for (int i = 0; i < list.size(); i++) {
                CartItem currentItem = list.get(i);
                if (currentItem.id.equals(foodId)) {
                    currentItem.amount += 1;
                    DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
                    return;
                }
            }
            // Create and add new cart item.
            CartItem item = new CartItem();
            item.id = foodId;
            item.amount = 1;
            list.add(item);
            DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
        }
    }

    /**
     * Works on a list the caller already loaded, with no file access. Returns the amount of the
     * first matching id, or 0 when the list is null or the food is absent.
     */
    public static int getAmount(String foodId, ArrayList<CartItem> cartList) {
        if (cartList != null) {
            for (CartItem item : cartList) {
                if (item.id.equals(foodId)) {
                    return item.amount;
                }
            }
        }
        return 0;
    }

    /**
     * Returns true only when the food was found and the new value saved; false means there was no
     * cart or no entry, and nothing is written.
     */
    public static boolean changeAmount(String restId, String foodId, int amount, Context contextIn) {
        ArrayList<CartItem> list = getCartList(contextIn, restId);
        if (list == null || list.size() == 0) return false;

        for(int i=0; i<list.size(); i++) {
            CartItem tempItem = list.get(i);
            if (tempItem.id.equals(foodId)){
                if (amount > 0) {
                    tempItem.amount = amount;
                    DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
                }
                else {
                    // The removal inside the loop is followed at once by return, so iteration
                    // never continues over the changed list.
                    list.remove(tempItem);
                    DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a food whatever its amount and reports whether an entry was found.
     */
    public static boolean delItem(String restId, String foodId, Context contextIn) {
        ArrayList<CartItem> list = getCartList(contextIn, restId);
        if (list == null || list.size() == 0) return false;
        for(int i=0; i<list.size(); i++) {
            CartItem tempItem = list.get(i);
            if(tempItem.id.equals(foodId)) {
                list.remove(tempItem);
                DataSerializableUtil.save(FILENAME_CART_LIST + restId, contextIn, list);
                return true;
            }
        }
        return false;
    }
}
