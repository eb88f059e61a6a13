/*
 * Holds the current user in memory for the life of the process, through one lazily created shared
 * instance.
 */
package com.elrolin.mifanandroid.cache;

import android.content.Context;

import com.elrolin.mifanandroid.data.user.UserInfo;

public class DataCache {
    private UserInfo user;

    public static DataCache instance;

    private DataCache(Context c) {
        user = new UserInfo();
    }

    /**
     * The first call creates the instance with an empty UserInfo; later calls return it unchanged.
     */
    public static DataCache getInstance(Context c) {
        if (instance == null) {
            instance = new DataCache(c);
        }
        return instance;
    }

    public void setData(UserInfo data) {
        this.user = data;
    }

    public UserInfo getData() {
        return this.user;
    }
}
