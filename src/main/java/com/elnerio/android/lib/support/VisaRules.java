package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * Visa: prefix 4, 13, 16 or 19 digits, a 3-digit CVV.
 */
public final class VisaRules extends PrefixCardRules {
	public VisaRules() {
		// The single prefix "4" accepts any number that starts with 4.
		super(CardSubtype.VISA, 3, new int[] {13, 16, 19}, "4");
	}
}
