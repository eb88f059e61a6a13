/*
 * Exercises a restaurant's menu screen and what hangs off it: style tabs, category filter, dish
 * details, photos and search, the cart badge and total under the restaurant's minimum and opening
 * rules, combo building through selection screens, the cart screen, favourites and coupons.
 * Wherever the app updates after a backend reply, the tests poll with waitUntil, because a single
 * read could come too early. Cart and combo contents are checked both on screen and in CartCache
 * and ComboCache, keyed by restaurant id, so each step's effect on storage shows. Small private
 * helpers read the badge and open combo groups and choices for the combo and cart tests.
 */
package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.elrolin.mifanandroid.activity.ComboActivity;
import com.elrolin.mifanandroid.activity.ComboSelectActivity;
import com.elrolin.mifanandroid.activity.FoodDetailActivity;
import com.elrolin.mifanandroid.activity.coupon.CouponActivity;
import com.elrolin.mifanandroid.activity.fav.FavActivity;
import com.elrolin.mifanandroid.activity.log.LoginActivity;
import com.elrolin.mifanandroid.activity.pay.CartActivity;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.view.CircleTextView;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.ImgBrowser;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.SearchFoodResultActivity;
import com.elrolin.mifanandroid.data.food.Food;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5, J6, J7, J8, J13: a restaurant's menu, the cart, favourites and coupons. */
public class MenuJobTest extends JobTestBase {

    @Test
    public void menuShowsTheRestaurantItsStylesCategoriesDetailsPhotosAndSearch() throws Exception {
        // The header, photo strip and first style's dishes are checked before any tab or filter
        // changes them.
        final FoodListActivity menu = openMenu(1);
        assertEquals("Bento Box", text(menu, R.id.food_top_title));
        assertEquals("2521 Durant Ave, Berkeley, CA 94704", text(menu, R.id.foodlist_rest_address));
        assertEquals("11:00 - 21:00", text(menu, R.id.foodlist_rest_time));
        assertEquals("OPEN NOW", text(menu, R.id.food_status_text));
        assertEquals("Pickup and delivery", text(menu, R.id.foodlist_services));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.food_top_tab).getVisibility());
        LinearLayout photos = (LinearLayout) menu.findViewById(R.id.food_img_layout);
        // The seventh child of the photo strip is a "More" label, which is clicked later to open
        // the image browser.
        assertEquals("More", ((TextView) photos.getChildAt(6)).getText().toString());
        assertEquals(Arrays.asList("Classic Burger", "Veggie Burger", "Curly Fries"), foodNames(menu));

        app.click(R.id.food_top_tab_asia);
        // Switching style reloads the dish list, so foodNames is polled until the three Asian
        // dishes appear instead of being read once.
        waitUntil("the Asian menu", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return foodNames(menu).equals(Arrays.asList("Bento Set", "Salmon Onigiri", "Tonkotsu Ramen"));
            }
        });

        app.click(R.id.activity_foodlist_filter);
        ListView categories = (ListView) menu.findViewById(R.id.foodlist_filter_list);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.foodlist_filter_layout).getVisibility());
        assertEquals(3, categories.getAdapter().getCount());
        // Picking position 2 of the three categories narrows the list to one dish and closes the
        // filter panel; app.run lets posted updates finish before the checks.
        categories.performItemClick(null, 2, 2);
        app.run(100);
        assertEquals(Arrays.asList("Tonkotsu Ramen"), foodNames(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.foodlist_filter_layout).getVisibility());

        // The dish row's content area opens the detail screen; finish plus a short run brings the
        // menu back to the front.
        foodRow(menu, 0).findViewById(R.id.adapter_food_content_layout).performClick();
        FoodDetailActivity detail = app.runUntil(FoodDetailActivity.class, 2000);
        assertEquals("Tonkotsu Ramen", text(detail, R.id.food_detail_name));
        detail.finish();
        app.run(200);

        // "More" opens the browser with index 3 in its intent. The browser is then opened again
        // with an empty intent and left, so it must start with no extras.
        photos.getChildAt(6).performClick();
        ImgBrowser browser = app.runUntil(ImgBrowser.class, 2000);
        assertEquals(3, browser.getIntent().getIntExtra("index", -1));
        browser.finish();
        app.run(200);
        app.open(ImgBrowser.class, new Intent());
        back();

        // Returning to the Western tab shows all its dishes again, so a category picked under the
        // Asian style does not carry over.
        app.click(R.id.food_top_tab_foreign);
        assertEquals("a new style starts on all its categories",
                Arrays.asList("Classic Burger", "Veggie Burger", "Curly Fries"), foodNames(menu));

        // An unmatched query only toasts and opens nothing; "BURGER" in capitals then finds two
        // dishes, so matching ignores case.
        app.type(R.id.foodlist_search_input, "zzz");
        app.click(R.id.foodlist_search_submit);
        waitForToast("No result");
        app.type(R.id.foodlist_search_input, "BURGER");
        app.click(R.id.foodlist_search_submit);
        SearchFoodResultActivity found = app.runUntil(SearchFoodResultActivity.class, 2000);
        assertEquals(2, found.getTotalCount());
        assertTrue(AppDriver.visibleTexts(found).contains("Veggie Burger"));
        back();

        // Curly Fries must be found from the keyboard's search action as well as from the submit
        // button.
        app.type(R.id.foodlist_search_input, "curly");
        ((EditText) menu.findViewById(R.id.foodlist_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        found = app.runUntil(SearchFoodResultActivity.class, 2000);
        assertTrue("a Western food of a category both styles name", AppDriver.visibleTexts(found).contains("Curly Fries"));
        back();

        // The unknown id "99" gives a toast. Filter and search are then pressed on that screen,
        // and the filter panel must stay hidden while no menu has loaded.
        FoodListActivity loading = app.open(FoodListActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("No such restaurant");
        loading.findViewById(R.id.activity_foodlist_filter).performClick();
        ((EditText) loading.findViewById(R.id.foodlist_search_input)).setText("burger");
        loading.findViewById(R.id.foodlist_search_submit).performClick();
        assertEquals("no categories while no menu has loaded", View.GONE, loading.findViewById(R.id.foodlist_filter_layout).getVisibility());
    }

    /**
     * Reads the cart badge, the CircleTextView inside the submit bar, so callers can compare or
     * poll its count.
     */
    private static String badge(FoodListActivity menu) {
        CircleTextView badge = findView(menu.findViewById(R.id.foodlist_submit_layout), CircleTextView.class);
        return badge.getText().toString();
    }

    @Test
    public void dishesCountInBadgeAndTotalAndSubmitKeepsTheRestaurantsRules() throws Exception {
        loggedIn();
        FoodListActivity menu = openMenu(0);
        // Row 0 gets plus, plus, minus and row 4 one plus: dish 101 ends at 1, the badge counts 1
        // + 1 = 2 dishes, and the total for both is $12.0.
        tap(menu, 0, R.id.adapter_food_plus);
        tap(menu, 0, R.id.adapter_food_plus);
        tap(menu, 4, R.id.adapter_food_plus);
        tap(menu, 0, R.id.adapter_food_minus);
        assertEquals(1, CartCache.getAmount("101", CartCache.getCartList(context, "1")));
        assertEquals("2", badge(menu));
        assertEquals("$ 12.0", text(menu, R.id.activity_foodlist_total));
        assertEquals("1", text(foodRow(menu, 0), R.id.adapter_food_amount));
        back();

        // The restaurant in row 3 has a $20.0 delivery minimum that one dish stays under, so
        // submit only toasts and the menu stays in front.
        menu = openFromList(3);
        tap(menu, 0, R.id.adapter_food_plus);
        app.click(R.id.activity_foodlist_submit);
        waitForToast("Your order does not currently meet the minimum delivery amount of $20.0 for this store");
        assertTrue(app.current() instanceof FoodListActivity);
        back();

        // The restaurant in row 2 is closed: submit toasts, and the header shows "Closed" and "NOT
        // OPEN NOW".
        menu = openFromList(2);
        tap(menu, 0, R.id.adapter_food_plus);
        app.click(R.id.activity_foodlist_submit);
        waitForToast("Temporarily closed");
        assertEquals("Closed", text(menu, R.id.foodlist_rest_time));
        assertEquals("NOT OPEN NOW", text(menu, R.id.food_status_text));
    }

    /**
     * Opens restaurant row 1, switches to the Asian tab, waits for Bento Set, taps row 0 and waits
     * until the combo screen has built both required groups, which callers then index as 0 and 1.
     */
    private ComboActivity openBentoSet() throws Exception {
        final FoodListActivity menu = openMenu(1);
        app.click(R.id.food_top_tab_asia);
        waitUntil("the Asian menu", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return foodNames(menu).contains("Bento Set");
            }
        });
        tap(menu, 0, R.id.adapter_food_content_layout);
        final ComboActivity combo = app.runUntil(ComboActivity.class, 2000);
        waitUntil("the combo", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) combo.findViewById(R.id.combo_required_layout)).getChildCount() == 2;
            }
        });
        return combo;
    }

    /**
     * Clicks the group row at index in the given layout, required or optional, and returns the
     * selection screen it opens.
     */
    private ComboSelectActivity openGroup(ComboActivity combo, int layoutId, int index) {
        ((LinearLayout) combo.findViewById(layoutId)).getChildAt(index).performClick();
        return app.runUntil(ComboSelectActivity.class, 2000);
    }

    /**
     * Returns the choice row at index, a child of the selection screen's content layout.
     */
    private View choice(ComboSelectActivity select, int index) {
        return ((LinearLayout) select.findViewById(R.id.combo_select_content)).getChildAt(index);
    }

    @Test
    public void comboIsBuiltFromItsGroupsWithTheirLimitsAndSavedInTheCart() throws Exception {
        loggedIn();
        ComboActivity combo = openBentoSet();
        assertEquals("Bento Set", text(combo, R.id.combo_top_title));
        // Submitting with nothing chosen names the first unfilled required group, Main; once Main
        // is filled the message names Sides.
        app.click(R.id.activity_combo_submit);
        waitForToast("Please select Main");

        ComboSelectActivity main = openGroup(combo, R.id.combo_required_layout, 0);
        // Main takes exactly one choice: OK with none toasts "Choose one", and choosing row 1
        // makes the shown total $2.5.
        app.click(R.id.combo_select_ok);
        waitForToast("Choose one");
        choice(main, 1).performClick();
        assertEquals("Total $2.5", text(main, R.id.combo_select_total));
        app.click(R.id.combo_select_ok);
        app.runUntil(ComboActivity.class, 2000);
        assertEquals("Salmon x1", text(combo, R.id.combo_required_layout, 0));
        app.click(R.id.activity_combo_submit);
        waitForToast("Please select Sides");

        ComboSelectActivity sides = openGroup(combo, R.id.combo_required_layout, 1);
        // Sides states its rule up front and refuses OK until at least one portion is chosen, with
        // at most 3 in all.
        assertEquals("Choose at least one", text(sides, R.id.combo_select_warning_tv));
        app.click(R.id.combo_select_ok);
        waitForToast("Choose at least one");
        // Three taps on choice 0 reach the limit of 3, so the tap on choice 1 is refused and shows
        // no minus. One minus leaves choice 0 at 2, choice 1 then goes to 1, and its next tap is
        // refused with the limit toast, giving "Gyoza x2" and "Edamame x1".
        for (int i = 0; i < 3; i++) {
            choice(sides, 0).findViewById(R.id.combo_select_item_multy_plus).performClick();
        }
        choice(sides, 1).findViewById(R.id.combo_select_item_multy_plus).performClick();
        assertEquals("no minus on a refused food", View.INVISIBLE, choice(sides, 1).findViewById(R.id.combo_select_item_multy_minus).getVisibility());
        choice(sides, 0).findViewById(R.id.combo_select_item_multy_minus).performClick();
        choice(sides, 1).findViewById(R.id.combo_select_item_multy_plus).performClick();
        choice(sides, 1).findViewById(R.id.combo_select_item_multy_plus).performClick();
        waitForToast("Choose no more than 3");
        assertEquals("1", text(choice(sides, 1), R.id.combo_select_item_multy_amount));
        app.click(R.id.combo_select_ok);
        app.runUntil(ComboActivity.class, 2000);
        assertEquals("Gyoza x2\nEdamame x1", text(combo, R.id.combo_required_layout, 1));

        // Extras take at most two choices, and the third click only toasts.
        ComboSelectActivity extras = openGroup(combo, R.id.combo_optional_layout, 0);
        choice(extras, 0).performClick();
        choice(extras, 1).performClick();
        choice(extras, 2).performClick();
        waitForToast("Choose no more than 2");
        app.click(R.id.combo_select_ok);
        app.runUntil(ComboActivity.class, 2000);

        // combo_plus raises the combo's amount to 2 before submitting, so the saved entry has
        // amount 2, the menu badge reads "2" and the total for both is $37.0.
        app.click(R.id.combo_plus);
        assertEquals("Total $37.0", text(combo, R.id.activity_combo_total));
        app.click(R.id.activity_combo_submit);
        final FoodListActivity menu = app.runUntil(FoodListActivity.class, 2000);
        // Combos are stored per restaurant, and restaurant "2" then holds exactly this one.
        ArrayList<FoodWithCombo> saved = ComboCache.getComboList("2", context);
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).amount);
        // The badge changes only after the menu is back in front, so it is polled instead of read
        // once.
        waitUntil("the badge counting the combo", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge(menu).equals("2");
            }
        });
        assertEquals("$ 37.0", text(menu, R.id.activity_foodlist_total));

        // In "new" mode, a food with no combo gives a toast; plus and submit must then do nothing
        // and leave that same screen in front.
        Food onigiri = new Food();
        onigiri.id = "202";
        ComboActivity missing = app.open(ComboActivity.class, new Intent().putExtra("food", onigiri).putExtra("restId", "2").putExtra("mode", "new"));
        waitForToast("No such combo");
        app.click(R.id.combo_plus);
        app.click(R.id.activity_combo_submit);
        assertTrue("nothing to add while no combo loaded", app.current() == missing);
        back();

        // A plain FoodWithCombo with no groups is stored second for restaurant "2" and opened in
        // "edit" mode. Plus and submit raise its stored amount to 2, so saving needs no groups.
        FoodWithCombo plain = new FoodWithCombo();
        plain.id = "202";
        plain.name = "Salmon Onigiri";
        plain.amount = 1;
        ComboCache.add("2", plain, context);
        app.open(ComboActivity.class, new Intent().putExtra("combo", plain).putExtra("restId", "2").putExtra("mode", "edit"));
        app.click(R.id.combo_plus);
        app.click(R.id.activity_combo_submit);
        assertEquals("a combo without groups is saved", 2, ComboCache.getComboList("2", context).get(1).amount);
    }

    @Test
    public void cartChangesAmountsDeletesAfterAskingEditsCombosAndOpensTheOrder() throws Exception {
        loggedIn();
        ComboActivity combo = openBentoSet();
        ComboSelectActivity main = openGroup(combo, R.id.combo_required_layout, 0);
        // The combo gets Main choice 0 and one portion of Sides choice 1, then two Classic Burgers
        // are added from the Western tab before the cart opens.
        choice(main, 0).performClick();
        app.click(R.id.combo_select_ok);
        ComboSelectActivity sides = openGroup(app.runUntil(ComboActivity.class, 2000), R.id.combo_required_layout, 1);
        choice(sides, 1).findViewById(R.id.combo_select_item_multy_plus).performClick();
        app.click(R.id.combo_select_ok);
        app.runUntil(ComboActivity.class, 2000);
        app.click(R.id.activity_combo_submit);
        FoodListActivity menu = app.runUntil(FoodListActivity.class, 2000);
        app.click(R.id.food_top_tab_foreign);
        tap(menu, 0, R.id.adapter_food_plus);
        tap(menu, 0, R.id.adapter_food_plus);
        app.click(R.id.activity_foodlist_submit);

        final CartActivity cart = app.runUntil(CartActivity.class, 2000);
        ListView lines = (ListView) cart.findViewById(R.id.activity_cart_lv);
        // The cart total of $29.0 covers two burgers and the combo. One burger fewer gives $20.0,
        // so a burger is $9.0 and the combo $11.0.
        assertEquals("$ 29.0", text(cart, R.id.activity_cart_total));
        View burger = lines.getAdapter().getView(0, null, lines);
        assertEquals("Classic Burger", text(burger, R.id.adapter_cart_name));
        burger.findViewById(R.id.adapter_cart_minus).performClick();
        app.run(100);
        assertEquals("$ 20.0", text(cart, R.id.activity_cart_total));
        // getView builds a fresh row from the adapter's current data, so the row is fetched again
        // after every change instead of reusing the earlier view.
        burger = lines.getAdapter().getView(0, null, lines);
        // Minus on an amount of 1 asks before deleting. Confirming leaves only the $11.0 combo and
        // empties restaurant "2"'s dish cart.
        burger.findViewById(R.id.adapter_cart_minus).performClick();
        app.run(100);
        assertEquals("Delete this dish from your order?", dialogMessage());
        pressDialogOk();
        assertEquals("$ 11.0", text(cart, R.id.activity_cart_total));
        assertTrue(CartCache.getCartList(context, "2").isEmpty());

        // The combo line is the adapter's last row; its first child is the combo row, which opens
        // the editor with the earlier choices filled in.
        View comboLine = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        LinearLayout comboRow = (LinearLayout) ((LinearLayout) comboLine).getChildAt(0);
        assertEquals("Bento Set", text(comboRow, R.id.adapter_cart_combo_name));
        comboRow.performClick();
        ComboActivity edit = app.runUntil(ComboActivity.class, 2000);
        assertEquals("Teriyaki Chicken x1", text(edit, R.id.combo_required_layout, 0));
        // Plus in the editor raises the combo to 2, doubling the total to 2 × 11.0 = $22.0.
        app.click(R.id.combo_plus);
        app.click(R.id.activity_combo_submit);
        app.runUntil(CartActivity.class, 2000);
        assertEquals(2, ComboCache.getComboList("2", context).get(0).amount);
        assertEquals("$ 22.0", text(cart, R.id.activity_cart_total));

        // Submitting shows a panel offering both delivery and pickup; pickup opens the order with
        // foodPrice 22.0 and method 1 in its intent.
        app.click(R.id.activity_cart_submit);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_choose_layout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_choose_delivery).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_choose_pickup).getVisibility());
        app.click(R.id.cart_choose_pickup);
        SubmitOrderActivity order = app.runUntil(SubmitOrderActivity.class, 2000);
        assertEquals(22.0, order.getIntent().getDoubleExtra("foodPrice", 0), 1e-9);
        assertEquals(1, order.getIntent().getIntExtra("method", 0));

        back();
        app.runUntil(CartActivity.class, 2000);
        // Two minus taps on the combo: the first takes it from 2 to 1, the second asks before
        // deleting, and confirming leaves $0.0.
        for (int i = 0; i < 2; i++) {
            comboLine = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
            ((LinearLayout) comboLine).getChildAt(0).findViewById(R.id.adapter_cart_combo_minus).performClick();
            app.run(100);
        }
        assertEquals("Delete this combo item from you order?", dialogMessage());
        pressDialogOk();
        assertEquals("$ 0.0", text(cart, R.id.activity_cart_total));
    }

    @Test
    public void favouritesAreAddedAndRemovedFromTheMenuAndListed() throws Exception {
        // Favouriting while logged out opens the login screen; after logging in, the same tap
        // sends exactly one add_fav call.
        FoodListActivity menu = openMenu(0);
        app.click(R.id.food_top_fav);
        app.runUntil(LoginActivity.class, 2000);
        back();

        loggedIn();
        app.click(R.id.food_top_fav);
        waitUntil("the favourite saved", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCalls("Fav", "add_fav").size() == 1;
            }
        });
        back();
        // rest_menu_layout_2 in the top menu opens the favourites list, which is expected to hold
        // two restaurants.
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_2);
        FavActivity favourites = app.runUntil(FavActivity.class, 2000);
        ListView list = waitForRows(R.id.fav_list, 2);
        assertEquals("Bento Box", text(list.getAdapter().getView(0, null, list), R.id.adapter_fav_rest_name));
        assertEquals("Golden Wok", text(list.getAdapter().getView(1, null, list), R.id.adapter_fav_rest_name));
        // Row 1 opens the menu for id "1". The test waits for the menu content before tapping the
        // favourite button again, which should send one cancel_fav call.
        list.performItemClick(null, 1, 1);
        menu = app.runUntil(FoodListActivity.class, 2000);
        assertEquals("1", menu.getIntent().getStringExtra("id"));
        waitUntil("the menu", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current().findViewById(R.id.foodlist_content_layout).getVisibility() == View.VISIBLE;
            }
        });
        app.click(R.id.food_top_fav);
        waitUntil("the favourite removed", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCalls("Fav", "cancel_fav").size() == 1;
            }
        });
        // Back on the favourites list, the count is polled until the removal leaves one row.
        back();
        app.runUntil(FavActivity.class, 2000);
        waitUntil("one favourite left", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) app.current().findViewById(R.id.fav_list)).getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void couponEntryListsTheUsersCoupons() throws Exception {
        // The coupon entry, rest_menu_layout_3, leads to the login screen while logged out; once
        // logged in, the same entry lists the user's two coupons.
        campusChosen();
        app.launch();
        app.runUntil(RestListActivity.class, 8000);
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_3);
        app.runUntil(LoginActivity.class, 2000);
        back();

        loggedIn();
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_3);
        app.runUntil(CouponActivity.class, 2000);
        ListView coupons = waitForRows(R.id.coupon_list, 2);
        assertEquals("$5 off orders over $15", text(coupons.getAdapter().getView(0, null, coupons), R.id.adapter_coupon_name));
        assertEquals("$3 off any card order", text(coupons.getAdapter().getView(1, null, coupons), R.id.adapter_coupon_name));
    }
}
