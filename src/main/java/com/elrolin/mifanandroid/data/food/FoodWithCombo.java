/*
 * Gives the full detail of one food: its price, sold count, age rating and the list of Combo
 * choice sets it is built from. createTime is a long whose unit this class does not fix.
 */
package com.elrolin.mifanandroid.data.food;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodWithCombo implements Serializable {
    public String id;//食物ID，例如”xxxx”
    public String name;//食物名称，例如”红烧肉”
    public String description;//描述
    public String img;//图片URL
    public String thumb_img;//食物略缩图
    public double rate;//执行价格，例如256
    public int amount;//已售份数，例如80,
    public int level;//评级，0为不限制，1为限制18+
    public ArrayList<Combo> combo;//各个组合项
    public long createTime;
}
