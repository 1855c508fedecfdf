// Stand-in for the PayPal mobile payments library (not served by any registry).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the PayPal mobile payments library (not served by a registry): only the members the
 * checkout calls. Its preapproval intent names an activity that no app declares, so starting it fails
 * as it does on a device without the PayPal library.
 */
public final class PayPal {
	private static PayPal instance;
	private final String applicationId;
	private final int environment;
	private String language;
	private String preapprovalKey;

	private PayPal(String applicationId, int environment) {
		this.applicationId = applicationId;
		this.environment = environment;
	}

	/**
	 * The instance set up by a(Context, String, int), or null before that.
	 */
	public static PayPal a() {
		return instance;
	}

	/**
	 * Sets up the library for the application id; environment 1 is live, 0 the sandbox.
	 */
	public static PayPal a(Context context, String applicationId, int environment) {
		instance = new PayPal(applicationId, environment);
		return instance;
	}

	/**
	 * The language of PayPal's screens, e.g. "en_US".
	 */
	public void a(String language) {
		this.language = language;
	}

	public void b(String preapprovalKey) {
		this.preapprovalKey = preapprovalKey;
	}

	/**
	 * The intent that shows PayPal's preapproval screen for the key set with b(String).
	 */
	public Intent a(PayPalPreapproval preapproval, Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.paypal.android.MEP.PayPalActivity");
		intent.putExtra("applicationId", applicationId);
		intent.putExtra("environment", environment);
		intent.putExtra("language", language);
		intent.putExtra("preapprovalKey", preapprovalKey);
		intent.putExtra("currencyCode", preapproval.currencyCode);
		intent.putExtra("merchantName", preapproval.merchantName);
		return intent;
	}
}
