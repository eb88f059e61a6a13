/*
 * A callback pair that reports either a resolved LocationInfo or a failed location lookup.
 */
package com.elrolin.mifanandroid.util;

import com.elrolin.mifanandroid.data.location.LocationInfo;

public interface GetLocationListener {
	public void onSuccess(LocationInfo info);
	public void onFailed();
}
