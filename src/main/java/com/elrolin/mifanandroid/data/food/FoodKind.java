/*
 * Names one food category by id and display name; it is Serializable, so FilterData can carry it.
 */
package com.elrolin.mifanandroid.data.food;

import java.io.Serializable;

public class FoodKind implements Serializable {
    public String id; //品类ID，例如“xxxx”
    public String name;//品类名称，例如“供应中餐”
}
