/*
 * Stand-in for the Braintree card client, a billing service that can't be had here. It makes no
 * payment nonce: every card is declined, so card payments stay unpaid.
 */
package com.braintreepayments.api;

public class BraintreeClient {

	public interface NonceListener {
		void onNonce(String nonce);

		void onDeclined(String message);
	}

	public BraintreeClient(String clientToken) {
	}

	public void tokenizeCard(String number, String expirationMonth, String expirationYear, String cvv,
			NonceListener listener) {
		listener.onDeclined("Card declined: card payments are not available.");
	}
}
