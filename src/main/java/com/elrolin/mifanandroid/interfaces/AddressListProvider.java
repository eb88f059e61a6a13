package com.elrolin.mifanandroid.interfaces;

import com.elrolin.mifanandroid.data.address.Address;

import java.util.ArrayList;

/**
 * A screen that owns an address list, read by AddressListAdapter.
 */
public interface AddressListProvider {
	ArrayList<Address> getAddressList();
}
