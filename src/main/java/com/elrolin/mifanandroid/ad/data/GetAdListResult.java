/*
 * Ad-list response: the base result fields plus the returned ads.
 */
package com.elrolin.mifanandroid.ad.data;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetAdListResult extends BaseResult {

	public ArrayList<AdItem> result;
	
}
