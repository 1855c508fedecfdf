package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * American Express: prefixes 34 and 37, 15 digits, a 4-digit CVV.
 */
public final class AmexRules extends PrefixCardRules {
	public AmexRules() {
		// The CVV has 4 digits, and 15 is the only number length.
		super(CardSubtype.AmericanExpress, 4, new int[] {15}, "34", "37");
	}
}
