/*
 * Records one picked item in a choice set: its food id and how many times it was chosen.
 */
package com.elrolin.mifanandroid.data.food;

public class ComboItem {
    public String id;//选项食品ID，例如”xxxx”
    public int quantity;//选中从选项集合中选中此选项的个数
}
