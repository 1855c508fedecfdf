package com.elnerio.android.lib.request;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server whether the pattern is the user's; a wrong one is answered with an error.
 */
public final class PatternCheckRequest extends BaseRequest {
	public PatternCheckRequest(Context context, String pattern) {
		super(context);
		parameters.add(new BasicNameValuePair("pattern", pattern));
	}

	@Override
	protected final String getRequestName() {
		// A wrong pattern reaches the caller as ApiException from execute, through
		// JsonHelper.unwrap.
		return "checkPattern";
	}
}
