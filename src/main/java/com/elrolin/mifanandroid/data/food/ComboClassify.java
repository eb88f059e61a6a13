/*
 * Groups the picked items of one choice set under that set's id.
 */
package com.elrolin.mifanandroid.data.food;

import java.util.ArrayList;

public class ComboClassify {
    public String id;//选择集合ID，例如”xxxx”
    public ArrayList<ComboItem> combo_food;
}
