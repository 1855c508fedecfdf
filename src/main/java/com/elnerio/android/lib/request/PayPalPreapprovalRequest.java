package com.elnerio.android.lib.request;

import android.content.Context;

/**
 * Asks for a new preapproval key for the user's saved PayPal account.
 */
public final class PayPalPreapprovalRequest extends BaseRequest {
	public PayPalPreapprovalRequest(Context context) {
		// This carries no parameters beyond the appKey every request has.
		super(context);
	}

	@Override
	protected final String getRequestName() {
		return "paypalPreapproval";
	}
}
