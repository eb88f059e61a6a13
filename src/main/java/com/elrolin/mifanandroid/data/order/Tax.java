/*
 * Holds a single tax amount.
 */
package com.elrolin.mifanandroid.data.order;

public class Tax {
    public double tax_fee;//税费
}
