package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.request.BaseRequest;

import org.apache.http.message.BasicNameValuePair;

/**
 * Has the server keep the user's pattern; a null pattern makes it forget the one it keeps.
 */
public final class SetPinRequest extends BaseRequest {
	public SetPinRequest(Context context, String pattern) {
		super(context);
		// The parameter is sent even when the pattern is null; that is how DonateTask has the
		// pattern forgotten.
		parameters.add(new BasicNameValuePair("pattern", pattern));
	}

	@Override
	protected final String getRequestName() {
		return "setPin";
	}
}
