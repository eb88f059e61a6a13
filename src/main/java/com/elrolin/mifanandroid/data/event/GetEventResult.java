/*
 * Wraps one EventItem, not a list, in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.event;

import com.elrolin.anframe.data.result.BaseResult;

public class GetEventResult extends BaseResult {
    public EventItem result;
}
