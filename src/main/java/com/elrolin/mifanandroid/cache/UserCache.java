/*
 * Keeps the login token in a serialized file; a non-empty token means the user is logged in.
 */
package com.elrolin.mifanandroid.cache;

import android.content.Context;

import com.elrolin.anframe.util.DataSerializableUtil;
import com.elrolin.mifanandroid.data.user.TokenInfo;

public class UserCache {
    private static final String FILE_NAME = "eatmifan_user_info";

    public static boolean isLoggedIn(Context contextIn) {
        TokenInfo token = (TokenInfo) DataSerializableUtil.get(FILE_NAME, contextIn);
        return (token != null && token.token != null && token.token.length() != 0);
    }

    /**
     * Overwrites any stored token and always reports success.
     */
    public static boolean logIn(Context contextIn, TokenInfo token) {
        DataSerializableUtil.save(FILE_NAME, contextIn, token);
        return true;
    }

    public static void logOut(Context contextIn) {
        // Logging out stores an empty token instead of deleting the file, which isLoggedIn and
        // getToken both treat as logged out.
        TokenInfo token = new TokenInfo();
        token.token = "";
        DataSerializableUtil.save(FILE_NAME, contextIn, token);
        // Saved cards are cleared on log out.
        CardCache.clear(contextIn);
    }

    public static String getToken(Context contextIn) {
        TokenInfo token = (TokenInfo) DataSerializableUtil.get(FILE_NAME, contextIn);
        // Returns an empty string, never null, when no file or token exists.
        if (token != null && token.token != null && token.token.length() > 0) {
            return token.token;
        }
        return "";
    }
}
