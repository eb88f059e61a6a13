package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.activity.LaunchActivity;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.SelectLanguageActivity;
import com.elrolin.mifanandroid.activity.SelectSchoolActivity;
import com.elrolin.mifanandroid.activity.setting.SchoolListActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** J1: the first run, from the app's launcher. */
public class FirstRunJobTest extends JobTestBase {

    @Test
    public void freshInstallWithAFixDetectsTheNearestCampus() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.07);
        fix.setLongitude(-118.44);
        // Seeds a cached GPS fix, so the app can find a position without waiting for an update.
        shadowOf((LocationManager) context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        assertTrue(app.launch() instanceof LaunchActivity);
        // After 4 seconds the launch screen must still be showing, and the language screen must
        // appear within 3 more.
        app.run(4000);
        assertTrue("still waiting", app.current() instanceof LaunchActivity);
        SelectLanguageActivity language = app.runUntil(SelectLanguageActivity.class, 3000);
        assertTrue(AppDriver.visibleTexts(language).contains("日本語"));
        app.click(R.id.activity_language_jp);

        final SelectSchoolActivity school = app.runUntil(SelectSchoolActivity.class, 1000);
        assertEquals(Settings.LANGUAGE_JP, Settings.getLanguage(context));
        // The campus is detected asynchronously, so the test waits up to 8 seconds for the button
        // text instead of reading it once.
        waitUntil("the detected campus", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Button) school.findViewById(R.id.school_choose)).getText().toString().equals("South Campus");
            }
        });
        assertEquals(2, Settings.getSchool(context));
        app.click(R.id.activity_school_submit);
        RestListActivity list = app.runUntil(RestListActivity.class, 2000);
        assertNotNull(list.getLocationInfo());
        // Only the list remains open: the launch, language and campus screens have all finished.
        assertEquals(1, app.stackSize());
    }

    @Test
    public void withoutAFixTheCampusIsPickedFromTheList() throws Exception {
        app.launch();
        app.runUntil(SelectLanguageActivity.class, 7000);
        app.click(R.id.activity_language_en);
        app.runUntil(SelectSchoolActivity.class, 1000);

        // No fix was seeded and no campus has been picked yet, so submitting must show the toast
        // and stay on this screen.
        app.click(R.id.activity_school_submit);
        waitForToast("Please select your campus area.");
        assertTrue(app.current() instanceof SelectSchoolActivity);

        app.click(R.id.school_choose);
        app.runUntil(SchoolListActivity.class, 1000);
        ListView schools = waitForRows(R.id.school_list_view, 2);
        // Position 0 is the first campus row, which must come back as North Campus with id 1.
        schools.performItemClick(null, 0, 0);
        app.run(200);
        assertEquals("North Campus", ((Button) app.runUntil(SelectSchoolActivity.class, 1000).findViewById(R.id.school_choose)).getText().toString());
        assertEquals(1, Settings.getSchool(context));

        app.click(R.id.activity_school_submit);
        app.runUntil(RestListActivity.class, 2000);
    }

    @Test
    public void nextLaunchPrefetchesAdsAndRestaurantsAndOpensTheList() throws Exception {
        campusChosen();
        app.launch();
        RestListActivity list = app.runUntil(RestListActivity.class, 7000);
        // The three ads fetched by the launcher reach the list as an intent extra.
        assertEquals(3, ((java.util.ArrayList<?>) list.getIntent().getSerializableExtra("adList")).size());
        assertEquals("Golden Wok", list.getRestList().get(0).name);
        assertEquals(4, list.getRestList().size());
    }
}
