/*
 * Describes a saved card with an id, expiry, last four digits and type.
 */
package com.elrolin.mifanandroid.data.pay;

public class StripeCard {

    public String card_id;
    public String expiration_date;
    public String last4;
    public String card_type;
}
