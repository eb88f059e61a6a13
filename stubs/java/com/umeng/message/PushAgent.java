/*
 * Stand-in for the push service's client (com.umeng.message), which no registry serves. Enabling
 * it gives the device a registration id; a push arrives by starting the service class the app
 * registered, with the message as the "body" extra.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	static final String PREFS = "push_agent_stand_in";
	static final String KEY_ID = "registration_id";

	private static PushAgent instance;
	private final Context context;
	private Class<?> pushIntentServiceClass;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void enable() {
		SharedPreferences sp = prefs(context);
		if (!sp.contains(KEY_ID)) {
			sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public boolean isEnabled() {
		return prefs(context).contains(KEY_ID);
	}

	public void onAppStart() {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		pushIntentServiceClass = serviceClass;
	}
}
