/*
 * Manages the signed-in user's payment methods and pays orders with them. Each method builds a
 * string map with module 'Order', an action name and the token from UserCache, then passes it and
 * the caller's handler to the shared HTTPUtil instance. Methods named BrainTree work with
 * payment-method nonces and tokens, while the Stripe ones use a Stripe token ID or a card ID. Each
 * of the two kinds has its own list, add, delete and pay action. None of these calls sends the
 * language setting.
 */
package com.elrolin.mifanandroid.server;

import android.content.Context;

import com.elrolin.anframe.util.HTTPUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.stripe.android.model.Token;

import java.util.HashMap;

public class PayInterface {

    /**
     * Requests a client token for the BrainTree calls; only the user token is sent with module and
     * action.
     */
    public static void getBrainTreeToken(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_client_token");
        argsMap.put("token", UserCache.getToken(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Registers a BrainTree method from the nonce in tokenStr, which is sent as
     * payment_method_nonce.
     */
    public static void addBrainTreePayMethod(Context context, String tokenStr, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "add_payment_method");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("payment_method_nonce", tokenStr);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Here tokenStr must be the saved method's token rather than a nonce, because it goes out as
     * payment_method_token.
     */
    public static void deleteBrainTreePayMethod(Context context, String tokenStr, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "del_payment_method");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("payment_method_token", tokenStr);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Saves a card from a Stripe Token, sending only token.getId() as stripe_token.
     */
    public static void addStripeCard(Token token, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "add_customer_card");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("stripe_token", token.getId());

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void deleteStripeCard(String cardId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "del_customer_card");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("card_id", cardId);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void getCardListOfBrainTree(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_user_payment_method_list");
        argsMap.put("token", UserCache.getToken(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    public static void getCardListOfStripe(Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "get_customer_card_list");
        argsMap.put("token", UserCache.getToken(context));

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Pays the order referenced by orderId with a saved BrainTree method, identified by its
     * payment_method_token.
     */
    public static void payDo(String payTokenStr, String orderId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "pay_do");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("payment_method_token", payTokenStr);
        argsMap.put("order_id", orderId);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Pays the order with a saved Stripe card, which is referenced by card_id.
     */
    public static void payDoWithStripe(String cardIdStr, String orderId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "pay_do_stripe");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("card_id", cardIdStr);
        argsMap.put("order_id", orderId);

        HTTPUtil.getInstance().get(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

    /**
     * Charges the order with card details held on the device and sends the details themselves, not
     * a saved method's reference.
     */
    public static void payDoWithLocalCard(LocalCard card, String orderId, Context context, AsyncHttpResponseHandler handler) {
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("m", "Order");
        argsMap.put("a", "pay_do_credit");
        argsMap.put("token", UserCache.getToken(context));
        argsMap.put("card_number", card.cardNum);
        // Month and year are joined with a slash exactly as stored, with no padding or
        // reformatting here.
        argsMap.put("expiration_date", card.expirationMonth + "/" + card.expirationYear);
        argsMap.put("cardholder_name", card.nameOnCard);
        argsMap.put("cvv2", card.cvvCode);
        argsMap.put("order_id", orderId);

        // This is the only request in these classes that uses HTTPUtil's post instead of get.
        HTTPUtil.getInstance().post(argsMap, handler, "https://www.lunchbox.example/api.php");
    }

}
