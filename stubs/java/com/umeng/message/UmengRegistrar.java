/*
 * Stand-in for the push service's registrar (com.umeng.message), which no registry serves: the
 * registration id that PushAgent.enable() gave this device.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** Null until the push agent is enabled. */
	public static String getRegistrationId(Context context) {
		return PushAgent.prefs(context).getString(PushAgent.KEY_ID, null);
	}

	public static boolean isRegisteredToUmeng(Context context) {
		return getRegistrationId(context) != null;
	}
}
