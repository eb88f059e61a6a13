package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

/**
 * Returns the result of reg api.
 */
public class RegResult extends BaseResult {

    /**
     * Same payload type as LoginResult.
     */
    public TokenInfo result;

    public RegResult() {

    }
}
