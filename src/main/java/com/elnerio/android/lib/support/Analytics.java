package com.elnerio.android.lib.support;

import android.util.Log;

/**
 * Records the checkout's events and page views to the log.
 */
public final class Analytics {
	private static final String TAG = "Analytics";

	/**
	 * These calls only log at info level. Nothing is sent anywhere.
	 */
	public static void logEvent(String category, String action) {
		Log.i(TAG, "event " + category + " " + action);
	}

	public static void trackPageView(String path) {
		Log.i(TAG, "page view " + path);
	}
}
