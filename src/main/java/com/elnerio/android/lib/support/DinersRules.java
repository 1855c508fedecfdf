package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * Diners Club: prefixes 300-305, 3095, 36, 38-39, 14 to 19 digits, a 3-digit CVV.
 */
public final class DinersRules extends PrefixCardRules {
	public DinersRules() {
		// A range such as "300-305" stands for every prefix from 300 to 305.
		super(CardSubtype.Diners, 3, new int[] {14, 15, 16, 17, 18, 19}, "300-305", "3095", "36", "38-39");
	}
}
