/*
 * Response wrapper that extends BaseResult with one TokenInfo result.
 */
package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

public class LoginResult extends BaseResult {

    public TokenInfo result;

}
