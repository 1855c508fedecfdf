package com.elnerio.android.lib.request;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Charges the amount to a saved fund source, named by its id; the answer says whether it was paid.
 */
public class PaymentRequest extends BaseRequest {
	public PaymentRequest(Context context, String pattern, double amount, String currency, int fundSourceId, String requestId) {
		super(context);
		parameters.add(new BasicNameValuePair("pattern", pattern));
		// This is Java's double text. For example, 12.5 goes as "12.5" and ten million as "1.0E7".
		parameters.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		parameters.add(new BasicNameValuePair("currencyCode", currency));
		parameters.add(new BasicNameValuePair("fundSourceId", String.valueOf(fundSourceId)));
		parameters.add(new BasicNameValuePair("requestId", requestId));
	}

	@Override
	protected String getRequestName() {
		// Not final, because AccountPaymentRequest overrides it.
		return "pay";
	}
}
