package com.elrolin.mifanandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolin.mifanandroid.activity.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the host's part for the app under Robolectric: starts the launcher activity, runs the
 * main looper in real time, starts each activity the app asks for, finishes and resumes them as
 * the app does, and hands results back to the screen that asked.
 */
public class AppDriver {

	private static final long STEP_MS = 20;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Intents the app sent outside itself (links, dialer), in order. */
	public final List<Intent> outsideIntents = new ArrayList<Intent>();
	/** Set to print each screen the app shows. */
	public boolean verbose;

	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		return start(intent, -1);
	}

	/** Opens a screen directly, as the system would for an explicit intent. */
	public <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return screen.cast(start(intent, -1));
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** How many screens are open. */
	public int stackSize() {
		return stack.size();
	}

	/** Runs the app for the given real time, following the screens it opens and closes. */
	public Activity run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
		} while (System.currentTimeMillis() < end);
		return current();
	}

	/** Runs until the current screen is of the given class, or fails after the timeout. */
	public <T extends Activity> T runUntil(Class<T> screen, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!screen.isInstance(current())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("expected " + screen.getSimpleName() + " but the app shows "
						+ (current() == null ? "nothing" : current().getClass().getSimpleName()));
			}
			step();
		}
		return screen.cast(current());
	}

	/** Clicks a view of the current screen and lets the app react. */
	public void click(int id) {
		View view = current().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id + " on " + current().getClass().getSimpleName());
		}
		view.performClick();
		run(100);
	}

	public void type(int id, String text) {
		((EditText) current().findViewById(id)).setText(text);
	}

	private void step() {
		try {
			Thread.sleep(STEP_MS / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		ShadowLooper.idleMainLooper();
		follow();
	}

	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			ShadowActivity.IntentForResult next = nextStarted();
			if (next != null) {
				changed = true;
				Intent intent = next.intent;
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					start(intent, next.requestCode);
				} else {
					outsideIntents.add(intent);
					if (verbose) {
						System.out.println("== outside the app: " + intent);
					}
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					finish(i);
					changed = true;
					break;
				}
			}
		}
	}

	private ShadowActivity.IntentForResult nextStarted() {
		Activity any = current();
		if (any == null) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1, null);
		}
		ShadowActivity.IntentForResult next = shadowOf(any).getNextStartedActivityForResult();
		if (next != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		Class<? extends Activity> screen;
		try {
			screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		stack.add(controller);
		requestCodes.add(requestCode);
		if (verbose) {
			print(controller.get());
		}
		return controller.get();
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity finished = controller.get();
		boolean wasTop = index == stack.size();
		if (wasTop) {
			controller.pause().stop();
		}
		controller.destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				ReflectionHelpers.callInstanceMethod(previous.get(), "onActivityResult",
						ClassParameter.from(int.class, requestCode),
						ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
						ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
			}
			previous.restart().resume();
			if (verbose) {
				print(previous.get());
			}
		}
	}

	/** The texts a user sees on the screen: text views, buttons and the hints of empty inputs. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public static void print(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getName());
		for (String text : visibleTexts(activity)) {
			System.out.println("   " + text);
		}
	}

	/** Draws the current screen into a PNG file. */
	public void screenshot(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
