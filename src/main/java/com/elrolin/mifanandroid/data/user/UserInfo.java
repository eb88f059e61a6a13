/*
 * Response whose username, email and tel fields sit directly on the BaseResult subclass.
 */
package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

/**
 * Information of user.
 */
public class UserInfo extends BaseResult {

    public String username;
    public String email;

    public String tel;
}
