/*
 * Describes one ordered food and its quantity, with any combo picks grouped by choice set through
 * ComboClassify.
 */
package com.elrolin.mifanandroid.data.food;

import java.util.ArrayList;

public class ComboOrderSubmitItem {
    public String id;//食物ID，例如”xxxx”
    public int quantity;//购买该食品的数量，例如5
    public ArrayList<ComboClassify> combo;
}
