package com.elrolin.mifanandroid;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.user.TokenInfo;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.elrolin.anframe.util.HTTPUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs run through the app's own screens against the backend stand-in, which each test starts
 * from its seed data. Native graphics, as in the start command, so screens draw as they would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestBase {

	/** The seeded user's session in the stand-in's data. */
	protected static final String KNOWN_USER_TOKEN = "known-user-token";

	protected final AppDriver app = new AppDriver();
	protected final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void resetBackend() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost/stub/reset").openConnection();
		connection.setRequestMethod("POST");
		assertTrue(connection.getResponseCode() == 200);
		// The first requests of a fresh test JVM through the app's HTTP client were seen to stall
		// here (host start-up), so one round trip on each scheme is made before the app starts.
		long t0 = System.currentTimeMillis();
		final int[] done = new int[1];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "Common");
		params.put("a", "get_school_list");
		for (String url : new String[] {"http://www.food-order.example/api.php", "https://www.lunchbox.example/api.php"}) {
			HTTPUtil.getInstance().get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					done[0]++;
				}
			}, url);
		}
		while (done[0] < 2 && System.currentTimeMillis() - t0 < 30000) {
			app.run(50);
		}
	}

	/** The API calls the stand-in received with this m and a, oldest first, as parameter maps. */
	protected List<Map<String, String>> backendCalls(String m, String a) throws Exception {
		InputStream in = new URL("http://localhost/stub/calls").openStream();
		List<Map<String, String>> all = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
				new TypeToken<List<Map<String, String>>>() { }.getType());
		in.close();
		List<Map<String, String>> matching = new ArrayList<Map<String, String>>();
		for (Map<String, String> call : all) {
			if (m.equals(call.get("m")) && a.equals(call.get("a"))) {
				matching.add(call);
			}
		}
		return matching;
	}

	/** The first view of the given class under root, depth first. */
	protected static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findView(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected boolean shows(String text) {
		return AppDriver.visibleTexts(app.current()).contains(text);
	}

	/** English and North Campus stored, as after a first run. */
	protected void campusChosen() {
		Settings.setLanguage(context, Settings.LANGUAGE_EN);
		Settings.setSchool(context, 1);
	}

	protected void loggedIn() {
		TokenInfo token = new TokenInfo();
		token.token = KNOWN_USER_TOKEN;
		UserCache.logIn(context, token);
	}

	/** Runs the app until the condition holds, or fails with the message after the timeout. */
	protected void waitUntil(String message, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + message + " on " + app.current().getClass().getSimpleName());
			}
			app.run(50);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil("toast \"" + text + "\" (latest: " + ShadowToast.getTextOfLatestToast() + ")", 8000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until a list of the current screen has at least the given number of rows. */
	protected ListView waitForRows(final int listId, final int rows) throws Exception {
		waitUntil(rows + " rows", 8000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) app.current().findViewById(listId);
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		});
		return (ListView) app.current().findViewById(listId);
	}

	protected Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the latest alert dialog and lets the app react. */
	protected void pressDialogButton(int which) {
		((AlertDialog) latestDialog()).getButton(which).performClick();
		app.run(200);
	}

	protected void pressDialogOk() {
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}
}
