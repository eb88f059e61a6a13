/*
 * Holds a single delivery fee amount.
 */
package com.elrolin.mifanandroid.data.order;

public class ExpressFee {
    public double express_fee;//配送费用
}
