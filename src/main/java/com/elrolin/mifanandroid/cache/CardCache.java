/*
 * Stores saved payment cards as one serialized list in a single file. Each call reads the whole
 * list, changes it and writes it back.
 */
package com.elrolin.mifanandroid.cache;

import android.content.Context;

import com.elrolin.anframe.util.DataSerializableUtil;
import com.elrolin.mifanandroid.data.pay.LocalCard;

import java.util.ArrayList;

public class CardCache {
    private static final String FILE_NAME = "eatmifan_card_info";

    public static ArrayList<LocalCard> getCardList(Context contextIn) {
        return (ArrayList<LocalCard>) DataSerializableUtil.get(FILE_NAME, contextIn);
    }

    public static void addCard(Context contextIn, LocalCard card) {
        ArrayList<LocalCard> list = getCardList(contextIn);
        // No file yet means no cards, so the first card starts a new list.
        if (list == null) {
            list = new ArrayList<LocalCard>();
        }
        list.add(card);
        DataSerializableUtil.save(FILE_NAME, contextIn, list);
    }

    public static void deleteCard(Context contextIn, int index) {
        ArrayList<LocalCard> list = getCardList(contextIn);
        if (list != null) {
            // Indexes at or past the end are ignored and nothing is written.
            if (list.size() > index) {
                list.remove(index);
                DataSerializableUtil.save(FILE_NAME, contextIn, list);
            }
        }
    }

    public static void clear(Context contextIn) {
        // Writes an empty list rather than removing the file, so later reads return an empty list
        // instead of null.
        ArrayList<LocalCard> list = new ArrayList<LocalCard>();
        DataSerializableUtil.save(FILE_NAME, contextIn, list);
    }
}
