// Stand-in for the PayPal mobile payments library (not served by any registry).
package com.paypal.android.MEP;

/**
 * Stand-in for the PayPal library's preapproval details (see PayPal): the currency and the merchant's name.
 */
public final class PayPalPreapproval {
	String currencyCode;
	String merchantName;

	public void a(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void b(String merchantName) {
		this.merchantName = merchantName;
	}
}
