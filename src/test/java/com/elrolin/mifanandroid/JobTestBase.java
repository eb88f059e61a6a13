package com.elrolin.mifanandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.data.food.Food;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.user.TokenInfo;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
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

	/** The message of the latest alert dialog. */
	protected String dialogMessage() {
		return String.valueOf(((ShadowAlertDialog) shadowOf(latestDialog())).getMessage());
	}

	/** Presses a button of the latest alert dialog and lets the app react. */
	protected void pressDialogButton(int which) {
		((AlertDialog) latestDialog()).getButton(which).performClick();
		app.run(200);
	}

	protected void pressDialogOk() {
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Opens a restaurant's menu from the restaurant list, by its row (0 is the first restaurant). */
	protected FoodListActivity openMenu(int row) throws Exception {
		campusChosen();
		app.launch();
		final RestListActivity list = app.runUntil(RestListActivity.class, 8000);
		waitUntil("restaurants", 8000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getRestList() != null && list.getRestList().size() == 4;
			}
		});
		((PullToRefreshListView) list.findViewById(R.id.rest_listview)).getRefreshableView().performItemClick(null, row + 2, 0);
		final FoodListActivity menu = app.runUntil(FoodListActivity.class, 2000);
		waitUntil("the menu", 8000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return menu.findViewById(R.id.foodlist_content_layout).getVisibility() == View.VISIBLE
						&& ((ListView) menu.findViewById(R.id.activity_foodlist_lv)).getAdapter().getCount() > 1;
			}
		});
		return menu;
	}

	protected static List<String> foodNames(FoodListActivity menu) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = ((ListView) menu.findViewById(R.id.activity_foodlist_lv)).getAdapter();
		for (int i = 1; i < adapter.getCount(); i++) {
			names.add(((Food) menu.getFoodAt(i - 1)).name);
		}
		return names;
	}

	/** The menu's row for the food at this index, as its list would show it. */
	protected static View foodRow(FoodListActivity menu, int index) {
		ListView foods = (ListView) menu.findViewById(R.id.activity_foodlist_lv);
		return foods.getAdapter().getView(index + 1, null, foods);
	}

	protected static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a combo group row in one of ComboActivity's group layouts. */
	protected static String text(android.app.Activity screen, int layoutId, int index) {
		return text(((LinearLayout) screen.findViewById(layoutId)).getChildAt(index), R.id.adapter_combo_name);
	}

	protected FoodListActivity openFromList(int row) throws Exception {
		RestListActivity list = app.runUntil(RestListActivity.class, 2000);
		((PullToRefreshListView) list.findViewById(R.id.rest_listview)).getRefreshableView().performItemClick(null, row + 2, 0);
		final FoodListActivity menu = app.runUntil(FoodListActivity.class, 2000);
		waitUntil("the menu", 8000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) menu.findViewById(R.id.activity_foodlist_lv)).getAdapter().getCount() > 1;
			}
		});
		return menu;
	}

	protected void back() {
		app.current().finish();
		app.run(200);
	}

	protected void tap(FoodListActivity menu, int food, int button) {
		foodRow(menu, food).findViewById(button).performClick();
		app.run(100);
	}
}
