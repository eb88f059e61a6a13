/*
 * Stores the advertisement list on the device under one fixed file name and reads it back, both
 * through SerializableUtil with the caller's Context.
 */
package com.elrolin.mifanandroid.ad;

import android.content.Context;

import com.elrolin.anframe.util.SerializableUtil;
import com.elrolin.mifanandroid.ad.data.AdItem;

import java.util.ArrayList;

public class AdCache {
	
	public static final String FILENAME_AD = "rent_ad_list";
	
	public static ArrayList<AdItem> getAdList(Context c) {
		return (ArrayList<AdItem>) SerializableUtil.get(FILENAME_AD, c);
	}
	
	public static void saveAdList(Context c, ArrayList<AdItem> data) {
		SerializableUtil.save(FILENAME_AD, c, data);
	}
	
}
