/*
 * Describes a stored payment card using string fields only; GetPaymentsResult carries a list of
 * these.
 */
package com.elrolin.mifanandroid.data.pay;

public class PaymentMethod {

    public String expiration_date;
    public String cardholder_name;
    public String last4;
    public String payment_method_token;
    public String card_type;
    public String card_number;
}
