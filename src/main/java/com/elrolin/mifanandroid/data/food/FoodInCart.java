/*
 * Holds an id and a name for one cart entry.
 */
package com.elrolin.mifanandroid.data.food;

public class FoodInCart {
    public String id; //店铺id
    public String name; //店铺名
}
