/*
 * Wraps a list of FavItem entries in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.fav;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetFavListResult extends BaseResult {
    public ArrayList<FavItem> result;
}
