/*
 * Response wrapper that extends BaseResult with a single School result.
 */
package com.elrolin.mifanandroid.data.school;

import com.elrolin.anframe.data.result.BaseResult;

public class GetSchoolIdResult extends BaseResult {

    public School result;
}
