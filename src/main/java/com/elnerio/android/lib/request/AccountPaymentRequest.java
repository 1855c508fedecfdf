/*
 * Builds a payment request whose base parameters come from PaymentRequest, using the card's fund
 * source id, and then appends the card's full details.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.model.CreditCard;

import org.apache.http.message.BasicNameValuePair;

/**
 * Charges the amount to a card sent whole; the server keeps the card as a fund source.
 */
public final class AccountPaymentRequest extends PaymentRequest {
	public AccountPaymentRequest(Context context, CreditCard card, String pattern, double amount, String currency, String requestId) {
		super(context, pattern, amount, currency, card.getFundSourceId(), requestId);
		// Each card field is a form pair; ApiClient leaves out pairs whose value is null, so a
		// card without a subtype sends no subtype at all.
		parameters.add(new BasicNameValuePair("number", card.getNumber()));
		parameters.add(new BasicNameValuePair("cvv", card.getCvv()));
		// The date goes as the decimal form of its getTime() value.
		parameters.add(new BasicNameValuePair("validDate", String.valueOf(card.getValidDate().getTime())));
		parameters.add(new BasicNameValuePair("lastFourDigits", card.getLastFourDigits()));
		parameters.add(new BasicNameValuePair("subtype", card.getSubtype() == null ? null : card.getSubtype().name()));
		parameters.add(new BasicNameValuePair("cardHolderName", card.getOwner()));
		parameters.add(new BasicNameValuePair("ownerId", card.getOwnerId()));
		parameters.add(new BasicNameValuePair("email", card.getEmail()));
	}

	@Override
	protected final String getRequestName() {
		return "payWithCard";
	}
}
