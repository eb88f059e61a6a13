/*
 * Pairs an int version with an apk_link string; GetUpdateInfoResult carries it.
 */
package com.elrolin.mifanandroid.data.user;

public class UpdateInfo {

    public int version;
    public String apk_link;
}
