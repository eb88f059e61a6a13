/*
 * Wraps a list of Address records in the result field of a BaseResult response.
 */
package com.elrolin.mifanandroid.data.address;

import com.elrolin.anframe.data.result.BaseResult;

import java.util.ArrayList;

public class GetAddressListResult extends BaseResult {
    public ArrayList<Address> result;
}
