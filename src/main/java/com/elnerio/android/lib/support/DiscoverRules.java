package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * Discover: prefixes 6011, 622126-622925, 644-649, 65, 16 to 19 digits, a 3-digit CVV.
 */
public final class DiscoverRules extends PrefixCardRules {
	public DiscoverRules() {
		// 622126-622925 is a range of six-digit prefixes, not two separate values.
		super(CardSubtype.Discover, 3, new int[] {16, 17, 18, 19}, "6011", "622126-622925", "644-649", "65");
	}
}
