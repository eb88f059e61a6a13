/*
 * Tests the restaurant list and the screens reached from it: the banner pager, pull-to-refresh,
 * filters, search, campus choice, the update dialog and device-token upload. openList launches the
 * app and waits for a non-empty list. waitForNames polls until the list's names match an expected
 * order exactly. fixAt gives the shadow LocationManager a last known GPS fix, which location-based
 * choices can read. adPage builds banner pages straight from the pager adapter, so a page can be
 * clicked without scrolling to it.
 */
package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.activity.FilterActivity;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.search.SearchActivity;
import com.elrolin.mifanandroid.activity.setting.EventActivity;
import com.elrolin.mifanandroid.activity.setting.SchoolListActivity;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J2, J3, J4, J14, J16, J17: the restaurant list and what it opens. */
public class RestaurantListJobTest extends JobTestBase {

    /**
     * Needs a stored campus before launch. Returns once getRestList is non-null and non-empty,
     * polling for up to 8 s.
     */
    private RestListActivity openList() throws Exception {
        campusChosen();
        app.launch();
        final RestListActivity list = app.runUntil(RestListActivity.class, 8000);
        waitUntil("restaurants", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getRestList() != null && !list.getRestList().isEmpty();
            }
        });
        return list;
    }

    /**
     * The comparison is order-sensitive, so a sort change counts as a different result.
     */
    private void waitForNames(final RestListActivity list, String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        waitUntil("restaurants " + expected, 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(names(list.getRestList()));
            }
        });
    }

    private static List<String> names(List<RestaurantBrief> list) {
        List<String> names = new ArrayList<String>();
        // A null list yields no names, so polling before the first load returns false instead of
        // throwing.
        for (RestaurantBrief item : list == null ? new ArrayList<RestaurantBrief>() : list) {
            names.add(item.name);
        }
        return names;
    }

    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Sets the GPS provider's last known location on the shadow LocationManager; a later
        // location lookup reads this fix.
        shadowOf((LocationManager) context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private View adPage(RestListActivity list, int position) {
        ViewPager pager = findView(list.getWindow().getDecorView(), ViewPager.class);
        // instantiateItem builds the page view for that position through the adapter, whether or
        // not the pager is showing it.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void listShowsRestaurantsAndAdsRefreshesAndOpensMenus() throws Exception {
        RestListActivity list = openList();
        waitForNames(list, "Golden Wok", "Bento Box", "Night Owl Pizza", "Campus Deli");
        assertTrue(shows("Golden Wok"));
        ViewPager pager = findView(list.getWindow().getDecorView(), ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // Paging 2, 0, 2, 0 without animation makes the pager create and drop pages. At most three
        // children may remain afterwards.
        for (int page : new int[] {2, 0, 2, 0}) {
            pager.setCurrentItem(page, false);
            app.run(100);
        }
        assertTrue("pages the banner left are dropped", pager.getChildCount() <= 3);

        // The number of list loads before the pull, so the wait can detect one more.
        final int loads = backendCalls("Restaurant", "filter_restaurant_list").size();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.rest_listview);
        ListView rows = pull.getRefreshableView();
        int[] listAt = new int[2], bannerAt = new int[2];
        pull.getLocationInWindow(listAt);
        pager.getLocationInWindow(bannerAt);
        // x and y are the banner's centre in the pull view's coordinates: the banner's window
        // offset minus the list's, plus half its width and height.
        float x = bannerAt[0] - listAt[0] + pager.getWidth() / 2f, y = bannerAt[1] - listAt[1] + pager.getHeight() / 2f;
        assertTrue(pager.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // The drag starts on the banner and moves down 300 px in three 100 px steps. The
        // pull-to-refresh view must still take it as a pull even though it began on the pager.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * step, MotionEvent.ACTION_MOVE, x, y + 100 * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y + 300, 0));
        waitUntil("a reload after the pull", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Needs both a new load and the header label back at "Pull to refresh", which
                // means the refresh finished and reset.
                return backendCalls("Restaurant", "filter_restaurant_list").size() > loads && shows("Pull to refresh");
            }
        });

        // The row at adapter position 3 belongs to the restaurant with id "2", which is passed to
        // the menu screen as the "id" extra.
        rows.performItemClick(null, 3, 0);
        assertEquals("2", app.runUntil(FoodListActivity.class, 2000).getIntent().getStringExtra("id"));
        back();

        // Banner page 0 opens restaurant "2" in the app. Page 1 instead fires an outside VIEW
        // intent, which the driver records in outsideIntents; the last one is checked.
        adPage(list, 0).performClick();
        assertEquals("2", app.runUntil(FoodListActivity.class, 2000).getIntent().getStringExtra("id"));
        back();
        adPage(list, 1).performClick();
        app.run(200);
        Intent link = app.outsideIntents.get(app.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.food-order.example/news", link.getDataString());
    }

    @Test
    public void eventAdOpensTheEventWhoseImageOpensItsMenu() throws Exception {
        RestListActivity list = openList();
        // Banner page 2 is an event. Its screen loads the "Bento Week" event, and its image opens
        // restaurant "2".
        adPage(list, 2).performClick();
        final EventActivity event = app.runUntil(EventActivity.class, 2000);
        waitUntil("the event", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) event.findViewById(R.id.event_name)).getText().toString().equals("Bento Week");
            }
        });
        app.click(R.id.event_image);
        assertEquals("2", app.runUntil(FoodListActivity.class, 2000).getIntent().getStringExtra("id"));
    }

    @Test
    public void filterGoesToTheServerSortsOnTheDeviceAndIsShownAgain() throws Exception {
        // The fix is set before the list opens so that the distance sort later has a position to
        // measure from.
        fixAt(37.8695, -122.2595);
        RestListActivity list = openList();

        app.click(R.id.rest_top_filter);
        final FilterActivity filter = app.runUntil(FilterActivity.class, 2000);
        final LinearLayout cuisines = (LinearLayout) filter.findViewById(R.id.filter_cuisine_layout);
        // Cuisines load asynchronously; the test waits for exactly four rows before picking the
        // third (index 2).
        waitUntil("cuisines", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cuisines.getChildCount() == 4;
            }
        });
        app.click(R.id.filter_service_delivery_layout);
        app.click(R.id.filter_open_layout);
        app.click(R.id.filter_time_layout);
        cuisines.getChildAt(2).performClick();
        app.click(R.id.filter_done);

        app.runUntil(RestListActivity.class, 2000);
        // Delivery only, open now, with time and the third cuisine chosen, must leave "Bento Box"
        // then "Campus Deli". The request must carry classify_id 3, is_support_external 1,
        // is_support_internal 0 and is_business 1.
        waitForNames(list, "Bento Box", "Campus Deli");
        Map<String, String> sent = last(backendCalls("Restaurant", "filter_restaurant_list"));
        assertEquals("3", sent.get("classify_id"));
        assertEquals("1", sent.get("is_support_external"));
        assertEquals("0", sent.get("is_support_internal"));
        assertEquals("1", sent.get("is_business"));

        app.click(R.id.rest_top_filter);
        final FilterActivity again = app.runUntil(FilterActivity.class, 2000);
        // Reopening the filter must show the earlier choices: delivery marked, pickup hidden but
        // keeping its space, time marked, and the third cuisine marked once cuisines reload.
        assertEquals(View.VISIBLE, again.findViewById(R.id.filter_delivery_check).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.filter_pickup_check).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.filter_time_check).getVisibility());
        waitUntil("the chosen cuisine marked", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LinearLayout rows = (LinearLayout) again.findViewById(R.id.filter_cuisine_layout);
                return rows.getChildCount() == 4
                        && rows.getChildAt(2).findViewById(R.id.adapter_cuisine_check).getVisibility() == View.VISIBLE;
            }
        });
        // Adding the distance choice only reorders the same two restaurants, giving Campus Deli
        // before Bento Box for the fix set above.
        app.click(R.id.filter_distance_layout);
        app.click(R.id.filter_done);
        app.runUntil(RestListActivity.class, 2000);
        waitForNames(list, "Campus Deli", "Bento Box");
    }

    /**
     * Returns the newest recorded call; an empty list throws.
     */
    private static Map<String, String> last(List<Map<String, String>> calls) {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void searchFindsRestaurantsByDishAndSaysWhenNothingMatches() throws Exception {
        openList();
        app.click(R.id.rest_top_search);
        final SearchActivity search = app.runUntil(SearchActivity.class, 2000);
        // An empty search is refused with a toast.
        app.click(R.id.search_search);
        waitForToast("Please input the keywords");

        // "noodles" matches only "Golden Wok", and its row opens restaurant "1".
        app.type(R.id.search_input, "noodles");
        app.click(R.id.search_search);
        waitUntil("results", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getRestList() != null;
            }
        });
        assertEquals(Arrays.asList("Golden Wok"), names(search.getRestList()));
        ((ListView) search.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        assertEquals("1", app.runUntil(FoodListActivity.class, 2000).getIntent().getStringExtra("id"));
        back();

        // A query with no match hides the list entirely (GONE) and shows the no-result text.
        app.type(R.id.search_input, "sushi burrito");
        app.click(R.id.search_search);
        waitUntil("the no-result text", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());
    }

    @Test
    public void campusChangesFromTheMenuByListAndByLocation() throws Exception {
        RestListActivity list = openList();
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_5);
        app.runUntil(SchoolListActivity.class, 2000);
        ListView schools = waitForRows(R.id.school_list_view, 2);
        app.run(200);
        // The stored campus is the first row, so only its mark is visible. Picking row 1 stores
        // school 2 and reloads the list to that campus's single restaurant.
        assertEquals(View.VISIBLE, schools.getChildAt(0).findViewById(R.id.adapter_school_iv).getVisibility());
        assertEquals(View.INVISIBLE, schools.getChildAt(1).findViewById(R.id.adapter_school_iv).getVisibility());
        schools.performItemClick(null, 1, 1);
        app.runUntil(RestListActivity.class, 2000);
        assertEquals(2, Settings.getSchool(context));
        waitForNames(list, "Westwood Tacos");

        // This fix is where the auto button must resolve to North Campus. Confirming stores school
        // 1 and brings back the four original restaurants.
        fixAt(37.87, -122.26);
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_5);
        app.runUntil(SchoolListActivity.class, 2000);
        app.click(R.id.school_list_auto);
        waitUntil("the location dialog", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = latestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && "Your location is North Campus".equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()));
            }
        });
        pressDialogOk();
        app.runUntil(RestListActivity.class, 2000);
        assertEquals(1, Settings.getSchool(context));
        waitForNames(list, "Golden Wok", "Bento Box", "Night Owl Pizza", "Campus Deli");
    }

    @Test
    public void loggedInListSendsTheDeviceTokenOnceAndOffersTheUpdate() throws Exception {
        loggedIn();
        openList();
        waitUntil("the update dialog", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans all shown dialogs for the one mentioning "new version" and presses its
                // positive button inside the poll, so the click happens as soon as that dialog is
                // found.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof AlertDialog && dialog.isShowing()
                            && String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()).contains("new version")) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        app.run(200);
        // The update button's download link is the first outside intent recorded in this test.
        assertEquals("http://www.food-order.example/download/mifan.apk", app.outsideIntents.get(0).getDataString());

        waitUntil("the device token", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCalls("User", "update_device").size() == 1;
            }
        });
        // Exactly one update_device call must carry the Umeng registration id. After 4 s more
        // there must still be only one, so the token is sent once.
        assertEquals(UmengRegistrar.getRegistrationId(context), backendCalls("User", "update_device").get(0).get("device_token"));
        app.run(4000);
        assertEquals(1, backendCalls("User", "update_device").size());
    }
}
