package com.elnerio.android.lib.support;

/**
 * A request to the server failed: the server answered an error, or the answer could not be had or read.
 */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}

	/**
	 * With only a cause given, the message becomes the cause's toString().
	 */
	public ApiException(Throwable cause) {
		super(cause);
	}
}
