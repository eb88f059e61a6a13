/*
 * Holds card details, all as strings; it implements Serializable.
 */
package com.elrolin.mifanandroid.data.pay;

import java.io.Serializable;

public class LocalCard implements Serializable {

    public String nameOnCard;
    public String cardNum;
    public String expirationMonth;
    public String expirationYear;
    public String cvvCode;
    public String zipCode;
}
