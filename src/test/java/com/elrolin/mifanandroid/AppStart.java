package com.elrolin.mifanandroid;

import android.app.Activity;

import com.elrolin.anframe.localsettings.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README), not a test: runs the app in Robolectric from its launcher for
 * -Dstart.seconds (default 8), printing each screen it shows, and writes the last screen to
 * target/start-screen.png. -Dstart.language and -Dstart.school store a language and campus first,
 * as a user's earlier run would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("start.language") != null) {
			Settings.setLanguage(RuntimeEnvironment.getApplication(), Integer.parseInt(System.getProperty("start.language")));
		}
		if (System.getProperty("start.school") != null) {
			Settings.setSchool(RuntimeEnvironment.getApplication(), Integer.parseInt(System.getProperty("start.school")));
		}
		AppDriver driver = new AppDriver();
		driver.verbose = true;
		driver.launch();
		Activity last = driver.run(Long.parseLong(System.getProperty("start.seconds", "8")) * 1000);
		System.out.println("== last screen:");
		AppDriver.print(last);
		driver.screenshot(new File("target/start-screen.png"));
		System.out.println("== drawn to target/start-screen.png");
	}
}
