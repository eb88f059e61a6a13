/*
 * Collects card fields, checks that number, month, year and CVV are not blank, then sends the card
 * down one of three paths chosen by the payment extra. The Braintree path fetches a client token
 * from the server, turns the card into a nonce and posts the nonce. The Stripe path builds a Card,
 * asks Stripe for a token and posts it. The local path stores a LocalCard through CardCache and
 * closes at once. Both server paths end in addedHandler.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeClient;
import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.cache.CardCache;
import com.elrolin.mifanandroid.data.pay.GetPayTokenResult;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.elrolin.mifanandroid.server.PayInterface;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * A card form for CardListActivity's provider, the "payment" extra: 1 Braintree (a nonce for the
 * card goes to the server), 2 a card kept on this device, 3 Stripe (a card token goes to the
 * server).
 */
public class AddPayMethodActivity extends BaseActivity {

    private static final String STRIPE_PUBLISHABLE_KEY = "YOUR_STRIPE_PUBLISHABLE_KEY";

    /**
     * Read from the "payment" extra, with -1 when it is absent; -1 matches no branch, so Save then
     * does nothing after the blank check.
     */
    int payment;
    EditText name, number, month, year, cvv, zip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay_method);
        payment = getIntent().getIntExtra("payment", -1);
        ((TextView) findViewById(R.id.add_pay_method_top_title)).setTypeface(tfBold);
        name = (EditText) findViewById(R.id.add_pay_method_name);
        number = (EditText) findViewById(R.id.add_pay_method_number);
        month = (EditText) findViewById(R.id.add_pay_method_month);
        year = (EditText) findViewById(R.id.add_pay_method_year);
        cvv = (EditText) findViewById(R.id.add_pay_method_cvv);
        zip = (EditText) findViewById(R.id.add_pay_method_zip);
        Button save = (Button) findViewById(R.id.add_pay_method_save);
        save.setTypeface(tfBold);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and zip are left out of this check; only the local path reads them, and it
                // stores them even when empty.
                if (text(number).length() == 0 || text(month).length() == 0 || text(year).length() == 0
                        || text(cvv).length() == 0) {
                    showToast("Please input the card number, expiration date and CVV");
                } else if (payment == 1) {
                    addBrainTreeCard();
                } else if (payment == 2) {
                    addLocalCard();
                } else if (payment == 3) {
                    addStripeCard();
                }
            }
        });
    }

    /**
     * Trimmed so a field of only spaces counts as empty in the check.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private void addLocalCard() {
        LocalCard card = new LocalCard();
        card.nameOnCard = text(name);
        card.cardNum = text(number);
        card.expirationMonth = text(month);
        card.expirationYear = text(year);
        card.cvvCode = text(cvv);
        card.zipCode = text(zip);
        // Nothing leaves the device on this path and no reply is awaited, so the screen closes
        // right after the card is stored.
        CardCache.addCard(this, card);
        showToast("Card saved");
        finish();
    }

    private void addStripeCard() {
        try {
            // Integer.valueOf throws NumberFormatException for a month or year such as "ab"; the
            // catch below turns that into a decline toast instead of a crash.
            Card card = new Card(text(number), Integer.valueOf(text(month)), Integer.valueOf(text(year)), text(cvv));
            // Token creation answers through the callback: onSuccess posts the token to the server
            // with addedHandler, and onError shows the library's message.
            new Stripe(STRIPE_PUBLISHABLE_KEY).createToken(card, new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    PayInterface.addStripeCard(token, AddPayMethodActivity.this, addedHandler());
                }

                @Override
                public void onError(Exception error) {
                    showToast("Card declined: " + error.getMessage());
                }
            });
        } catch (Exception e) {
            showToast("Card declined: " + e.getMessage());
        }
    }

    private void addBrainTreeCard() {
        PayInterface.getBrainTreeToken(this, new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetPayTokenResult result = GSONUtil.getInstance().getResult(content, GetPayTokenResult.class);
                // All three checks are needed: a null result means the body did not parse, and a
                // null result.result would make reading client_token throw.
                if (result != null && result.result_code == 1 && result.result != null) {
                    // The client token from the server sets up BraintreeClient for this one card.
                    // The fields are read again here, when the response arrives, not when Save was
                    // clicked, so edits made in between are used.
                    new BraintreeClient(result.result.client_token).tokenizeCard(text(number), text(month), text(year),
                            text(cvv), new BraintreeClient.NonceListener() {
                                @Override
                                public void onNonce(String nonce) {
                                    PayInterface.addBrainTreePayMethod(AddPayMethodActivity.this, nonce, addedHandler());
                                }

                                @Override
                                public void onDeclined(String message) {
                                    showToast(message);
                                }
                            });
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        });
    }

    /** The server's answer to a card added to the account: back to the card list on success. */
    private ResponseHandlerGTI addedHandler() {
        return new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                // Only code 1 counts as success; on any failure the screen stays open so the user
                // can correct the card and try again.
                if (result != null && result.result_code == 1) {
                    finish();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };
    }
}
