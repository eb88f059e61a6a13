/*
 * Describes one choice set within a combo food. It says how many items may be picked, from min up
 * to max, whether one item may be picked more than once, and lists the items with their price
 * difference and per-item cap.
 */
package com.elrolin.mifanandroid.data.food;

import java.io.Serializable;
import java.util.ArrayList;

public class Combo implements Serializable{
    public String id;//选项集合ID
    public String name;//套餐名，例如“主食”
    public int min;//对于本套餐用户必选几种，如果为0，则不强制选择，最少为0，最多不超过max
    public int max;//对于本套餐用户最多可选几种，必须大于0，必须大于等于min，最大不超过套餐中食品的数量
    public int repeat;//同一种食品是否可以选择多次，1为是，0为否
    public ArrayList<ComboFood> combo_food;//选项，同一套餐内各选项彼此互斥

    /**
     * ComboFood is an inner class, so each instance belongs to a Combo; both classes are
     * Serializable, so the whole set serializes together.
     */
    public class ComboFood implements Serializable{
        public String id;//食品ID,例如”xxxx”
        public String name;//食品名,例如”可口可乐”
        public double rate;//表示该食品为配置默认值，与基准食品所需费用的差，例如2,表示为了要买该食品需要多付2元,负值表示可以退回，但原则上需要保证本套餐默认食品的费用之和最低
        public int amount;//表示该食品该选项中最多可以选择几份，0表示无限制，当repeat为0时，该字段也必须为0
    }
}
