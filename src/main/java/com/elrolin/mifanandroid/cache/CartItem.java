/*
 * Serializable cart entry stored in the cart file: a food id, its count and a name.
 */
package com.elrolin.mifanandroid.cache;

import java.io.Serializable;

public class CartItem implements Serializable {
    public String id;
    public int amount;
    public String name;
}
