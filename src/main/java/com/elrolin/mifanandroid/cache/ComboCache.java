/*
 * Stores, per restaurant, a serialized list of foods with chosen combo options, in a file named
 * from a fixed prefix plus the restaurant id. Entries are told apart by createTime, not by food
 * id, so the same food can appear several times with different combos. delete and edit find an
 * entry by that value.
 */
package com.elrolin.mifanandroid.cache;

import android.content.Context;

import com.elrolin.anframe.util.DataSerializableUtil;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;

import java.util.ArrayList;

public class ComboCache {
    private static final String FILENAME_COMBO = "eatmifan_combo_";

    public static ArrayList<FoodWithCombo> getComboList(String restId, Context contextIn) {
        return (ArrayList<FoodWithCombo>) DataSerializableUtil.get(FILENAME_COMBO + restId, contextIn);
    }

    public static void clear(String restId, Context contextIn) {
        ArrayList<FoodWithCombo> list = new ArrayList<FoodWithCombo>();
        DataSerializableUtil.save(FILENAME_COMBO + restId, contextIn, list);
    }

    public static void delete(String restId, FoodWithCombo object, Context contextIn) {
        // Reads the file directly, which gives the same list getComboList would return.
        ArrayList<FoodWithCombo> list = (ArrayList<FoodWithCombo>) DataSerializableUtil.get(FILENAME_COMBO + restId, contextIn);
        if (list != null) {
            for (FoodWithCombo item : list) {
                // createTime is compared with ==. The first match is removed and the method
                // returns at once, so the for-each loop never advances over the changed list.
                if (item.createTime == object.createTime) {
                    list.remove(item);
                    DataSerializableUtil.save(FILENAME_COMBO + restId, contextIn, list);
                    return;
                }
            }
        }
    }

    public static void add(String restId, FoodWithCombo object, Context contextIn) {
        // Appends without checking for an existing entry; a missing file starts a new list.
        ArrayList<FoodWithCombo> list = (ArrayList<FoodWithCombo>) DataSerializableUtil.get(FILENAME_COMBO + restId, contextIn);
        if (list == null) {
            list = new ArrayList<FoodWithCombo>();
        }
        list.add(object);
        DataSerializableUtil.save(FILENAME_COMBO + restId, contextIn, list);
    }

    public static void edit(String restId, FoodWithCombo object, Context contextIn) {
        ArrayList<FoodWithCombo> list = (ArrayList<FoodWithCombo>) DataSerializableUtil.get(FILENAME_COMBO + restId, contextIn);
        if (list != null) {
            for (FoodWithCombo item : list) {
                if (item.createTime == object.createTime) {
                    // Only the amount and combo choices are copied; other fields of the stored
                    // entry stay as they were.
                    item.amount = object.amount;
                    item.combo = object.combo;
                    DataSerializableUtil.save(FILENAME_COMBO + restId, contextIn, list);
                    return;
                }
            }
        }
    }

    /**
     * Overwrites the whole stored list with the one passed in.
     */
    public static void save(String restId, ArrayList<FoodWithCombo> list, Context contextIn) {
        DataSerializableUtil.save(FILENAME_COMBO + restId, contextIn, list);
    }
}
