/*
 * Holds a single client_token string; GetPayTokenResult carries it.
 */
package com.elrolin.mifanandroid.data.pay;

public class PayToken {

    public String client_token;
}
