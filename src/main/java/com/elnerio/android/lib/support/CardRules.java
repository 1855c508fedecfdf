package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * A card brand's rules: the number's prefix and length, the security code's length.
 */
public interface CardRules {
	/**
	 * True only for a number with one of this brand's prefixes and allowed lengths.
	 */
	boolean isValidNumber(String cardNumber);

	boolean isValidSecurityCode(String securityCode);

	/**
	 * The brand when the number starts with one of its prefixes, else null.
	 */
	CardSubtype detectType(String cardNumber);
}
