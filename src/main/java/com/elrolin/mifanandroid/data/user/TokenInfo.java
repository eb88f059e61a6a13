/*
 * Serializable holder for a single token string, carried by the login and registration results.
 */
package com.elrolin.mifanandroid.data.user;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    public String token;

    /**
     * Constructs token.
     */
    public TokenInfo() {

    }
}
