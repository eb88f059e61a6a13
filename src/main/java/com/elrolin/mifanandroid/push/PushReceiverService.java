package com.elrolin.mifanandroid.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elrolin.mifanandroid.application.EatMifanApplication;

/**
 * The push service hands each push to this service. A push reloads the order screen when one is
 * open; it runs on the main thread, where onStartCommand is called.
 */
public class PushReceiverService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("push", "message: " + (intent == null ? null : intent.getStringExtra("body")));
		EatMifanApplication app = (EatMifanApplication) getApplication();
		if (app.orderActivity != null && !app.orderActivity.isFinishing()) {
			app.orderActivity.onPushReceived();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
