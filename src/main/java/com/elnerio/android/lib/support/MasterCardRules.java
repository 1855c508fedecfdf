package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;

/**
 * MasterCard: prefixes 51-55 and 2221-2720, 16 digits, a 3-digit CVV; also the 8- and 9-digit
 * local numbers, which CardValidator passes without a Luhn check.
 */
public final class MasterCardRules extends PrefixCardRules {
	public MasterCardRules() {
		super(CardSubtype.MasterCard, 3, new int[] {16}, "51-55", "2221-2720");
	}

	/**
	 * Any 8- or 9-digit string passes, whatever its prefix; other lengths go to the prefix and
	 * length check.
	 */
	@Override
	public boolean isValidNumber(String cardNumber) {
		return cardNumber.matches("\\d{8,9}") || super.isValidNumber(cardNumber);
	}
}
