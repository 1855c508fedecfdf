package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * Card rules from a brand's number prefixes (single values or ranges such as "51-55"), number
 * lengths and security code length. The Luhn check is CardValidator's.
 */
abstract class PrefixCardRules implements CardRules {
	private final CardSubtype type;
	private final int securityCodeLength;
	private final int[] lengths;
	private final String[] prefixes;

	PrefixCardRules(CardSubtype type, int securityCodeLength, int[] lengths, String... prefixes) {
		this.type = type;
		this.securityCodeLength = securityCodeLength;
		this.lengths = lengths;
		this.prefixes = prefixes;
	}

	public boolean isValidNumber(String cardNumber) {
		for (int length : lengths) {
			if (cardNumber.length() == length) {
				// At a listed length, one non-digit or a prefix outside every range still fails.
				return cardNumber.matches("\\d+") && detectType(cardNumber) == type;
			}
		}
		return false;
	}

	public boolean isValidSecurityCode(String securityCode) {
		return securityCode.matches("\\d{" + securityCodeLength + "}");
	}

	public CardSubtype detectType(String cardNumber) {
		for (String prefix : prefixes) {
			// For "2221-2720", low is "2221" and high is "2720". For "4", indexOf gives -1, so
			// high is the whole string and equals low.
			String low = prefix.split("-")[0];
			String high = prefix.substring(prefix.indexOf('-') + 1);
			// A number shorter than the prefix skips that range.
			if (cardNumber.length() >= low.length()) {
				// equal-length digit strings compare as their numbers do
				String start = cardNumber.substring(0, low.length());
				if (start.compareTo(low) >= 0 && start.compareTo(high) <= 0) {
					return type;
				}
			}
		}
		// null when no range matches; isValidNumber then treats the number as not this brand.
		return null;
	}
}
