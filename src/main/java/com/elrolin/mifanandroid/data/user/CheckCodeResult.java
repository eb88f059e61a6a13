/*
 * Response type that adds no fields to BaseResult; it only declares an empty constructor.
 */
package com.elrolin.mifanandroid.data.user;

import com.elrolin.anframe.data.result.BaseResult;

public class CheckCodeResult extends BaseResult {

    public CheckCodeResult() {

    }

}
