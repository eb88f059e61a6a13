/*
 * Places, pays for and follows orders end to end. orderFrom fills a cart from a menu and reaches
 * the order form for pickup or delivery. The tests then check each fee and the total, submit, and
 * read the order back with storedOrder to compare the saved values with those shown. The card
 * tests drive the card list and add-card screens, expect each card payment to be declined, and
 * check which backend calls were or were not made. The last tests page and refresh the order list,
 * open details, and trigger a reload through the push service.
 */
package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import android.content.Intent;
import android.widget.LinearLayout;

import com.elrolin.mifanandroid.activity.AboutActivity;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.MyOrderActivity;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.pay.OrderInfoActivity;
import com.elrolin.mifanandroid.push.PushReceiverService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrolin.mifanandroid.activity.others.SelectAddressActivity;
import com.elrolin.mifanandroid.activity.pay.AddPayMethodActivity;
import com.elrolin.mifanandroid.activity.pay.CardListActivity;
import com.elrolin.mifanandroid.activity.pay.CartActivity;
import com.elrolin.mifanandroid.activity.pay.PayResultActivity;
import com.elrolin.mifanandroid.activity.pay.SelectCouponActivity;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CardCache;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.data.order.OrderIdInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10, J11, J12: placing an order, paying by card, following orders. */
public class OrderJobTest extends JobTestBase {

    /** Puts dishes of a restaurant in the cart from its menu and opens the order for a method. */
    protected SubmitOrderActivity orderFrom(int restaurantRow, int food, int amount, int methodButton) throws Exception {
        loggedIn();
        FoodListActivity menu = openMenu(restaurantRow);
        // Each plus tap adds one of the chosen dish. The cart's submit shows the method panel,
        // whose given button is then clicked.
        for (int i = 0; i < amount; i++) {
            tap(menu, food, R.id.adapter_food_plus);
        }
        app.click(R.id.activity_foodlist_submit);
        app.runUntil(CartActivity.class, 2000);
        app.click(R.id.activity_cart_submit);
        app.click(methodButton);
        return app.runUntil(SubmitOrderActivity.class, 2000);
    }

    /** The order as the stand-in stored it, read with the known user's session. */
    protected static JsonObject storedOrder(String id) throws Exception {
        // Fetches the order by id over HTTP with the known user's token and returns the reply's
        // "result" object, so tests compare what was saved, not only what the screen showed.
        InputStreamReader in = new InputStreamReader(new URL("http://localhost/api.php?m=Order&a=get_order_by_id&id=" + id
                + "&token=" + KNOWN_USER_TOKEN).openStream(), "UTF-8");
        JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
        in.close();
        return reply.getAsJsonObject("result");
    }

    /**
     * Polls whichever activity is current, not a fixed one, so it works across screen changes; the
     * expected text also serves as the wait's description.
     */
    private void waitForText(final int id, final String expected) throws Exception {
        waitUntil("\"" + expected + "\"", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(app.current(), id).equals(expected);
            }
        });
    }

    @Test
    public void pickupOrderWithCodeAndTipIsPricedAsTheServerPricesItAndTakesFeedback() throws Exception {
        // Two of dish 0 from row 0 for pickup: the opening $20.66 is the $19.0 of food plus tax
        // before any tip or coupon, and pickup hides the address picker.
        SubmitOrderActivity order = orderFrom(0, 0, 2, R.id.cart_choose_pickup);
        assertEquals("Total $20.66", text(order, R.id.submit_order_form_value_total));
        assertEquals(View.GONE, order.findViewById(R.id.submit_order_select_address_layout).getVisibility());
        assertEquals("30", text(order, R.id.order_deliver_time_content));

        app.click(R.id.submit_order_pickup_time);
        // Confirming the pickup time dialog without changes must still put an HH:MM time in the
        // form.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.dialog_pickup_time_ok);
        app.run(100);
        assertTrue(text(order, R.id.submit_order_tv_pickup_time).matches("\\d\\d:\\d\\d"));
        app.type(R.id.submit_order_input_user_name, "Sam Lee");
        app.type(R.id.submit_order_input_user_tel, "5105550123");

        app.click(R.id.submit_order_select_coupon_layout);
        app.runUntil(SelectCouponActivity.class, 2000);
        // An unknown code toasts and keeps the coupon screen; "lunch2" is accepted and returns to
        // the order showing the coupon's title.
        app.type(R.id.select_coupon_input, "NOPE");
        app.click(R.id.select_coupon_submit);
        waitForToast("This coupon code is not valid");
        app.type(R.id.select_coupon_input, "lunch2");
        app.click(R.id.select_coupon_submit);
        app.runUntil(SubmitOrderActivity.class, 8000);
        assertEquals("$2 off lunch", text(order, R.id.submit_order_select_coupon_hint));

        // After tip button 2 the form adds up as 19.0 + 2.85 − 2.0 + 1.49 = 21.34, and 2.85 is 15%
        // of 19.0.
        app.click(R.id.tips_btn_2);
        assertEquals("$19.0", text(order, R.id.submit_order_form_value_foods));
        assertEquals("$2.85", text(order, R.id.submit_order_form_value_tips));
        assertEquals("- $2.0", text(order, R.id.submit_order_form_value_off));
        assertEquals("$1.49", text(order, R.id.submit_order_form_value_tax));
        assertEquals("Total $21.34", text(order, R.id.submit_order_form_value_total));

        // For pickup, the offline choice is labelled for paying on pickup and asks to confirm cash
        // before the order is placed.
        app.click(R.id.submit_order_submit);
        assertEquals(View.VISIBLE, order.findViewById(R.id.submit_order_choose_layout).getVisibility());
        assertEquals("Pay upon Pickup", text(order, R.id.submit_choose_offline));
        app.click(R.id.submit_choose_offline);
        assertEquals("Are you sure you want to submit the order with cash?", dialogMessage());
        pressDialogOk();
        PayResultActivity result = app.runUntil(PayResultActivity.class, 8000);
        assertTrue(text(result, R.id.result_content).startsWith("Your order has been placed successfully."));
        // The stored order must match the screen: amount 21.34, the entered name in pickup_info
        // and is_cash set to 1. Restaurant "1"'s cart is empty after placing.
        JsonObject stored = storedOrder(((OrderIdInfo) result.getIntent().getSerializableExtra("order")).order_id);
        assertEquals(21.34, stored.get("amount").getAsDouble(), 1e-9);
        assertEquals("Sam Lee", stored.getAsJsonObject("pickup_info").get("pickup_name").getAsString());
        assertEquals(1, stored.get("is_cash").getAsInt());
        assertTrue(CartCache.getCartList(context, "1").isEmpty());

        app.type(R.id.pay_result_feedback_input, "Quick and hot");
        app.click(R.id.pay_result_feedback_submit);
        // Feedback is sent and the thank-you dialog polled; the first feedback call must carry the
        // typed text.
        waitUntil("the thank-you dialog", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog().isShowing() && "Your feedback is important to us".equals(
                        dialogMessage());
            }
        });
        Map<String, String> feedback = backendCalls("Common", "feedback").get(0);
        assertEquals("Quick and hot", feedback.get("content"));
    }

    @Test
    public void deliveryNeedsAnAddressWhoseFeeJoinsTheTotalWithACoupon() throws Exception {
        // Same cart as the pickup test but for delivery: submit without an address only toasts and
        // keeps the payment choices hidden.
        SubmitOrderActivity order = orderFrom(0, 0, 2, R.id.cart_choose_delivery);
        app.click(R.id.submit_order_submit);
        waitForToast("Please select an address");
        assertEquals(View.GONE, order.findViewById(R.id.submit_order_choose_layout).getVisibility());

        app.click(R.id.submit_order_select_address_layout);
        app.runUntil(SelectAddressActivity.class, 2000);
        ListView addresses = waitForRows(R.id.select_address_list, 2);
        // Address row 1, "Apartment", brings a $4.99 delivery fee that shows only later, so
        // waitForText polls for it.
        addresses.performItemClick(null, 1, 1);
        app.runUntil(SubmitOrderActivity.class, 2000);
        assertEquals("Apartment", text(order, R.id.submit_order_select_address_hint));
        waitForText(R.id.submit_order_form_value_express, "$4.99");

        app.click(R.id.submit_order_select_coupon_layout);
        app.runUntil(SelectCouponActivity.class, 2000);
        ListView coupons = waitForRows(R.id.select_coupon_list, 2);
        // Coupon row 0 takes $5 off, and the total includes the delivery fee: 19.0 + 4.99 − 5.0 +
        // 1.22 = 20.21.
        coupons.performItemClick(null, 0, 0);
        app.runUntil(SubmitOrderActivity.class, 2000);
        assertEquals("$5 off orders over $15", text(order, R.id.submit_order_select_coupon_hint));
        assertEquals("$1.22", text(order, R.id.submit_order_form_value_tax));
        assertEquals("Total $20.21", text(order, R.id.submit_order_form_value_total));

        app.click(R.id.submit_order_submit);
        // For delivery the offline choice has its own label; the stored order keeps the amount and
        // the chosen address text.
        assertEquals("Pay with Cash upon Delivery", text(order, R.id.submit_choose_offline));
        app.click(R.id.submit_choose_offline);
        pressDialogOk();
        PayResultActivity result = app.runUntil(PayResultActivity.class, 8000);
        JsonObject stored = storedOrder(((OrderIdInfo) result.getIntent().getSerializableExtra("order")).order_id);
        assertEquals(20.21, stored.get("amount").getAsDouble(), 1e-9);
        assertEquals("2600 Hearst Ave, Berkeley, CA 94709", stored.getAsJsonObject("address").get("address").getAsString());
    }

    /**
     * Toast expected after a payment with a saved card is confirmed.
     */
    private static final String DECLINED = "Payment declined: card payments are not available.";

    /**
     * Fills every add-card field and saves; only the card number changes between callers.
     */
    private void fillCard(String number) {
        app.type(R.id.add_pay_method_name, "Sam Lee");
        app.type(R.id.add_pay_method_number, number);
        app.type(R.id.add_pay_method_month, "12");
        app.type(R.id.add_pay_method_year, "2030");
        app.type(R.id.add_pay_method_cvv, "123");
        app.type(R.id.add_pay_method_zip, "94720");
        app.click(R.id.add_pay_method_save);
    }

    /** Pays online from the order screen and adds a card for that provider in the card list. */
    private void addServerCard(int payment, String number) {
        // The online choice opens the card list, whose payment value is checked before any card is
        // added.
        app.click(R.id.submit_order_submit);
        app.click(R.id.submit_choose_online);
        CardListActivity cards = app.runUntil(CardListActivity.class, 8000);
        assertEquals(payment, cards.payment);
        app.click(R.id.card_list_add);
        app.runUntil(AddPayMethodActivity.class, 2000);
        fillCard(number);
    }

    /**
     * Matches a toast by its opening words only and treats a null latest toast as not yet shown;
     * its wait value is larger than the other waits'.
     */
    private void waitForToastStarting(final String start) throws Exception {
        waitUntil("a toast starting \"" + start + "\"", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String latest = ShadowToast.getTextOfLatestToast();
                return latest != null && latest.startsWith(start);
            }
        });
    }

    @Test
    public void deviceCardIsKeptDeletedAfterAskingAndItsPaymentDeclined() throws Exception {
        // Restaurant row 1 offers the credit choice and its card list reports payment 2; saving an
        // empty form toasts the required fields.
        SubmitOrderActivity order = orderFrom(1, 0, 1, R.id.cart_choose_pickup);
        app.click(R.id.submit_order_submit);
        assertEquals(View.VISIBLE, order.findViewById(R.id.submit_choose_credit).getVisibility());
        app.click(R.id.submit_choose_credit);
        CardListActivity cards = app.runUntil(CardListActivity.class, 8000);
        assertEquals(2, cards.payment);

        app.click(R.id.card_list_add);
        app.runUntil(AddPayMethodActivity.class, 2000);
        app.click(R.id.add_pay_method_save);
        waitForToast("Please input the card number, expiration date and CVV");
        // Two cards are saved, and the list shows the expiry as month/year from the form.
        fillCard("4111111111111111");
        app.runUntil(CardListActivity.class, 2000);
        app.click(R.id.card_list_add);
        app.runUntil(AddPayMethodActivity.class, 2000);
        fillCard("5500000000000004");
        app.runUntil(CardListActivity.class, 2000);
        ListView list = waitForRows(R.id.add_pay_method_listview, 2);
        assertEquals("12/2030", text(list.getAdapter().getView(0, null, list), R.id.pay_method_card_des));

        // The long-click listener is called directly for position 1. Cancel keeps both cards,
        // while OK on the delete question removes the second and keeps 4111111111111111.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        app.run(100);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, CardCache.getCardList(context).size());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        app.run(100);
        assertEquals("Are you sure you want to delete this card?", dialogMessage());
        pressDialogOk();
        assertEquals(1, CardCache.getCardList(context).size());
        assertEquals("4111111111111111", CardCache.getCardList(context).get(0).cardNum);

        // Tapping the remaining card asks to confirm, and the payment is declined with the card
        // list kept in front. The pay_do_credit call still carries the card number, sent in an
        // HTTPS POST body.
        list.performItemClick(null, 0, 0);
        assertEquals("Are you sure you want to submit the order with this card?", dialogMessage());
        pressDialogOk();
        waitForToast(DECLINED);
        assertTrue(app.current() instanceof CardListActivity);
        assertEquals("4111111111111111", backendCalls("Order", "pay_do_credit").get(0).get("card_number"));
        assertEquals("the card in an https body", "https POST", backendCalls("Order", "pay_do_credit").get(0).get("_via"));
    }

    @Test
    public void braintreeCardIsDeclinedByTheBillingStandIn() throws Exception {
        // Delivery from row 1 needs an address first. The online choice then opens the card list
        // with payment 1, and the new card is declined before any add_payment_method call.
        orderFrom(1, 0, 1, R.id.cart_choose_delivery);
        app.click(R.id.submit_order_select_address_layout);
        app.runUntil(SelectAddressActivity.class, 2000);
        waitForRows(R.id.select_address_list, 2).performItemClick(null, 0, 0);
        app.runUntil(SubmitOrderActivity.class, 2000);
        addServerCard(1, "4111111111111111");
        waitForToast("Card declined: card payments are not available.");
        assertTrue(app.current() instanceof AddPayMethodActivity);
        assertEquals(0, backendCalls("Order", "add_payment_method").size());
    }

    @Test
    public void stripeCardGetsNoTokenAndStaysUnpaid() throws Exception {
        // Pickup from row 0 goes online with payment 3. The card is declined, the add-card screen
        // stays in front, and no add_customer_card call is made.
        orderFrom(0, 0, 1, R.id.cart_choose_pickup);
        addServerCard(3, "4242424242424242");
        waitForToastStarting("Card declined");
        assertTrue(app.current() instanceof AddPayMethodActivity);
        assertEquals(0, backendCalls("Order", "add_customer_card").size());
    }

    /**
     * Renders the row at position into a fresh view and returns the text of one of its child
     * views.
     */
    private static String orderRow(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void ordersPageRefreshAndOpenDetailsThatAPushReloads() throws Exception {
        loggedIn();
        campusChosen();
        app.launch();
        app.runUntil(RestListActivity.class, 8000);
        app.click(R.id.rest_top_order);
        MyOrderActivity orders = app.runUntil(MyOrderActivity.class, 2000);
        // Counts and positions refer to the adapter of the inner refreshable ListView, where the
        // first page shows 11 entries.
        final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_order_list)).getRefreshableView();
        waitUntil("the first page", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 11;
            }
        });
        assertEquals("Bento Box", orderRow(list, 1, R.id.adapter_my_order_name));
        assertEquals("Order Placed", orderRow(list, 1, R.id.adapter_my_order_status));
        assertEquals("Order Received", orderRow(list, 3, R.id.adapter_my_order_status));

        // Scrolling to position 10 loads the next page, raising the count to 13, and the last
        // get_order_list call carries id "3".
        list.setSelection(10);
        waitUntil("the next page", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 13;
            }
        });
        assertEquals("Order Rejected", orderRow(list, 10, R.id.adapter_my_order_status));
        assertEquals("Order Finished", orderRow(list, 12, R.id.adapter_my_order_status));
        assertEquals("3", last(backendCalls("Order", "get_order_list")).get("id"));

        list.setSelection(0);
        // The refresh button reloads from the start, bringing the count back to 11.
        app.click(R.id.order_top_refresh);
        waitUntil("the list reloaded", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 11;
            }
        });

        // Row 1 opens the order's details, which load later and are polled for. The status bar has
        // five steps, and the food and fee lists have at least three rows each.
        list.performItemClick(null, 1, 1);
        final OrderInfoActivity detail = app.runUntil(OrderInfoActivity.class, 2000);
        waitForText(R.id.order_rest_name, "Bento Box");
        assertEquals("Order Status", text(detail, R.id.order_warning_title));
        assertEquals(5, ((LinearLayout) detail.findViewById(R.id.order_info_circle_layout)).getChildCount());
        LinearLayout foods = (LinearLayout) detail.findViewById(R.id.order_foods_layout);
        // The food row's text is trimmed and cut from " x" onward, leaving only the name.
        assertEquals("Bento Set", text(foods.getChildAt(0), R.id.foods_in_order_name).trim().replaceAll(" x.*", ""));
        assertTrue(foods.getChildCount() >= 3);
        assertTrue(((LinearLayout) detail.findViewById(R.id.order_fees_layout)).getChildCount() >= 3);

        // The call button must send a tel: intent outside the app. Contact opens the About screen,
        // which is finished to return to the details.
        app.click(R.id.order_call);
        assertEquals("tel:5551000002", app.outsideIntents.get(app.outsideIntents.size() - 1).getDataString());
        app.click(R.id.order_contact);
        app.runUntil(AboutActivity.class, 2000);
        app.current().finish();
        app.runUntil(OrderInfoActivity.class, 2000);

        // The number of get_order_by_id calls is recorded before the push service starts with a
        // message body, and it must grow afterward, showing the push reloads the open order.
        final int loads = backendCalls("Order", "get_order_by_id").size();
        Robolectric.buildService(PushReceiverService.class, new Intent().putExtra("body", "Your order was accepted")).create().startCommand(0, 1);
        waitUntil("the order reloaded by the push", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCalls("Order", "get_order_by_id").size() > loads;
            }
        });
    }

    /**
     * Returns the last element; an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private static Map<String, String> last(java.util.List<Map<String, String>> calls) {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void orderOpenedFromTheResultGoesBackToTheList() throws Exception {
        // A result screen is opened directly with order id "9". Its next button opens that order's
        // details, a completed Golden Wok order with all five steps and "Done!" as the third tag.
        loggedIn();
        OrderIdInfo placed = new OrderIdInfo();
        placed.order_id = "9";
        app.open(PayResultActivity.class, new Intent().putExtra("order", placed));
        app.click(R.id.result_next);
        OrderInfoActivity detail = app.runUntil(OrderInfoActivity.class, 2000);
        assertEquals("9", detail.getIntent().getStringExtra("id"));
        waitForText(R.id.order_rest_name, "Golden Wok");
        assertEquals("a completed order fills every step", 5, ((LinearLayout) detail.findViewById(R.id.order_info_circle_layout)).getChildCount());
        assertEquals("Done!", text(detail, R.id.order_circle_tag3));
        // Back from details opened this way leads to the orders list, and the application's
        // orderActivity field is null afterward.
        app.click(R.id.order_info_back);
        app.runUntil(MyOrderActivity.class, 2000);
        assertEquals(null, ((EatMifanApplication) context).orderActivity);
    }
}
