package com.elrolin.mifanandroid.data.food;

import java.io.Serializable;

public class Food implements Serializable {
    public String id; //食物ID，例如“xxxx”
    public String name; //食物名称，例如“红烧肉”
    public String description;//描述
    public int is_combo;//该食物是否是套餐
    public String img;//食物图片URL
    public String thumb_img;//食物略缩图
    /**
     * rate is the price, not a ratio; e.g. 256 means a price of 256.
     */
    public double rate;//食物价格，例如256
    public int level;//评级，0为不限制，1为限制18+
}
