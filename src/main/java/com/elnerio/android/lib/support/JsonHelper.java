package com.elnerio.android.lib.support;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

	/**
	 * A server answer is {"status": 0, "responseObject": {...}} or {"status": 1, "errorMessage": "..."}.
	 * Returns the payload of a good answer and throws the error of a bad one; an object without the
	 * wrapping (an element of a list) comes back as it is.
	 */
	public static JSONObject unwrap(JSONObject json) throws ApiException, JSONException {
		// A missing status reads as 0 and counts as good, so a bare list element passes through.
		if (json.optInt("status") != 0) {
			// Without errorMessage the text is "status" plus the code, for example "status 2".
			throw new ApiException(json.optString("errorMessage", "status " + json.get("status")));
		}
		return json.has("responseObject") ? json.getJSONObject("responseObject") : json;
	}
}
