package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * JCB: prefixes 3528-3589, 16 to 19 digits, a 3-digit CVV.
 */
public final class JcbRules extends PrefixCardRules {
	public JcbRules() {
		// The single range 3528-3589 covers every accepted JCB prefix.
		super(CardSubtype.JCB, 3, new int[] {16, 17, 18, 19}, "3528-3589");
	}
}
