package com.elrolin.mifanandroid.data.food;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Same style split as the asian_style and western_style lists in GetMultiFoodResult.
 */
public class FoodClassify implements Serializable {
    public String classify;//分类显示名称，例如”炒菜”
    public ArrayList<Food> foods;//食物列表
    public int western_style;//如果是某些特定的分类，要求在界面上进行高亮显示，则为1，如”西式”
    public int  asian_style;// //如果是某些特定的分类，要求在界面上进行高亮显示，则为1，如”亚洲风味”
}
