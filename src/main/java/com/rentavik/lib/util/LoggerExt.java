package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

/** Writes the library's debug lines and errors to android.util.Log. */
public class LoggerExt {
	private static final LoggerExt INSTANCE = new LoggerExt();

	public static LoggerExt getInstance() {
		return INSTANCE;
	}

	public void logDebug(String tag, String pattern, Object... args) {
		// A line given without arguments (a script, a page) is written as it is: its braces are no pattern.
		Log.d(tag, args.length == 0 ? pattern : MessageFormat.format(pattern, args));
	}

	public void logThrowable(String tag, Throwable throwable) {
		// String.valueOf turns a null message into "null". The throwable is also passed so its
		// stack trace is logged.
		Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
	}
}
