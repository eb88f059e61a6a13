package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.activity.LaunchActivity;
import com.elrolin.mifanandroid.activity.SelectLanguageActivity;
import com.elrolin.mifanandroid.activity.SelectSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the first run, from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobTest {

    @Test
    public void freshInstallWaitsThenPicksLanguageAndOpensCampusScreen() {
        AppDriver app = new AppDriver();
        Activity launch = app.launch();
        assertTrue(launch instanceof LaunchActivity);
        app.run(4000);
        assertTrue("still waiting", app.current() instanceof LaunchActivity);

        SelectLanguageActivity language = app.runUntil(SelectLanguageActivity.class, 3000);
        assertTrue(AppDriver.visibleTexts(language).contains("日本語"));
        app.click(R.id.activity_language_jp);

        app.runUntil(SelectSchoolActivity.class, 1000);
        assertEquals(Settings.LANGUAGE_JP, Settings.getLanguage(app.current()));
        assertEquals(1, app.stackSize());
    }
}
