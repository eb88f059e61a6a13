/*
 * Response that extends BaseResult with a push string set directly on it.
 */
package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

public class GetSettingResult extends BaseResult {
    public String push;
}
