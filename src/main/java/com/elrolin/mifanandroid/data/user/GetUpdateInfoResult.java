/*
 * Response wrapper that extends BaseResult with one UpdateInfo result.
 */
package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

public class GetUpdateInfoResult extends BaseResult {

    public UpdateInfo result;
}
