/*
 * Accepts a non-null string that fully matches Patterns.EMAIL_ADDRESS.
 */
package com.elnerio.android.lib.util;

import android.util.Patterns;

public final class EmailValidator {

	public boolean isValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
