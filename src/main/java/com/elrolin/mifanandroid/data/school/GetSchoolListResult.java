/*
 * Response wrapper that extends BaseResult with a list of School entries.
 */
package com.elrolin.mifanandroid.data.school;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetSchoolListResult extends BaseResult {

    public ArrayList<School> result;
}
