package com.elnerio.android.lib.support;

import com.elnerio.android.lib.model.CardSubtype;
import com.elnerio.android.lib.util.StringUtil;

/**
* This Class Validate credit card for Luhn algorithm and slightly other rules
* 
*/
public final class CardValidator {

	private static CardRules masterCardRules = new MasterCardRules();
	private static CardRules amexRules = new AmexRules();
	private static CardRules dinersRules = new DinersRules();
	private static CardRules discoverRules = new DiscoverRules();
	private static CardRules visaRules = new VisaRules();
	private static CardRules jcbRules = new JcbRules();
	
	/**
	 * Check card number validity using Luhn algorithm and extra other methods
	 * @param cardNumber - string of card number
	 * @param type - card type
	 * 
	 * @return boolean - is valid or not
	 */
	public static boolean isValidNumber(final String cardNumber,final CardSubtype type) {	
		// Stays false for a null type, an empty number and any type not handled below. An Other
		// number of length 8 or 9 also stays false.
		boolean isValid = false;
		if (type == null || StringUtil.isEmpty(cardNumber)) {
			return isValid;
		}
		final int len = cardNumber.length();
		// Other of any length except 8 or 9 starts as valid and then must still pass the Luhn
		// check below.
		if (type.equals(CardSubtype.Other) && len != 8 && len != 9) {
			isValid = true;
		}
		if (type.equals(CardSubtype.MasterCard)) {
			isValid = masterCardRules.isValidNumber(cardNumber);
			if (len == 8 || len == 9) {
				// short numbers skip the Luhn check
				return isValid;
			}
		}
		if (type.equals(CardSubtype.AmericanExpress)) {
			isValid = amexRules.isValidNumber(cardNumber);
		}
		if (type.equals(CardSubtype.Diners)) {
			isValid = dinersRules.isValidNumber(cardNumber);
		}
		if (type.equals(CardSubtype.Discover)) {
			isValid = discoverRules.isValidNumber(cardNumber);
		}
		if (type.equals(CardSubtype.VISA)) {
			isValid = visaRules.isValidNumber(cardNumber);
		}
		if (type.equals(CardSubtype.JCB)) {				
			isValid = jcbRules.isValidNumber(cardNumber);				
		}
		// Luhn check, reached only when the type rules passed. Example "79927398713": the doubled
		// digits become 2, 7, 6, 4, 9, the rest stay, and the sum is 70, so the number is valid.
		if (isValid) {
			final char crd_chars[] = cardNumber.toCharArray();
			final int[] crd = new int[crd_chars.length];
			for (int i = 0; i < crd_chars.length; i++) {
				// Only digits map to 0-9. This loop does not reject other characters; they add
				// their own numeric value to the sum.
				crd[i] = Character.getNumericValue(crd_chars[i]);
			}
			// Start at the second digit from the right so the check digit is never doubled.
			// Subtracting 9 equals summing the product's digits, e.g. 8 -> 16 -> 7.
			for (int i = crd.length - 2; i >= 0; i = i - 2) {
				crd[i] = crd[i] * 2;
				if (crd[i] > 9) {
					crd[i] = crd[i] - 9;
				}
			}
			int s = 0;
			for (int i = 0; i < crd.length; i++) {
				s += crd[i];
			}
			isValid = (s % 10 == 0);
		}
		return isValid;
	}


	/**
	 * Check CVV validation
	 * @param number - string of cvv
	 * @param type - card type
	 * 
	 * @return boolean - is valid or not
	 */

	public static boolean isValidSecurityCode(final String number,final CardSubtype type) {
		boolean isValid = false;
		if (type == null) {
			return isValid;
		}
		// Other accepts any 3-character code. An unhandled type returns false.
		if (type.equals(CardSubtype.Other) && number.length() == 3) {
			isValid = true;
		}
		if (type.equals(CardSubtype.MasterCard)) {
			isValid = masterCardRules.isValidSecurityCode(number);
		}
		if (type.equals(CardSubtype.AmericanExpress)) {
			isValid = amexRules.isValidSecurityCode(number);
		}
		if (type.equals(CardSubtype.Diners)) {
			isValid = dinersRules.isValidSecurityCode(number);
		}
		if (type.equals(CardSubtype.Discover)) {
			isValid = discoverRules.isValidSecurityCode(number);
		}
		if (type.equals(CardSubtype.VISA)) {
			isValid = visaRules.isValidSecurityCode(number);
		}
		if (type.equals(CardSubtype.JCB)) {				
			isValid = jcbRules.isValidSecurityCode(number);				
		}
		return isValid;
	}

	/**
	 * Detect the type of CC with the card rules
	 * @param cardNumber - string of card number
	 * 
	 * @return CardSubtype - type of card
	 */
	public static CardSubtype detectCardType(final String cardNumber){
		// The first rule that returns a non-null type wins, so this order sets the precedence when
		// prefixes overlap.
		CardSubtype type = masterCardRules.detectType(cardNumber);
		if (type == null) {
			type = amexRules.detectType(cardNumber);
			if (type == null) {
				type = dinersRules.detectType(cardNumber);
				if (type == null) {
					type = discoverRules.detectType(cardNumber);
					if (type == null) {
						type = visaRules.detectType(cardNumber);
						if (type == null) {
							type = jcbRules.detectType(cardNumber);
							if (type == null) {
								// Numbers of 8 or 9 characters that no rule matched are treated as
								// MasterCard. This matches the short-number path in isValidNumber.
								if (cardNumber.length() == 9 || cardNumber.length() == 8) {
									return CardSubtype.MasterCard;
								}
								else {
									return CardSubtype.Other;
								}
							}
						}
					}
				}
			}
		}
		return type;
	}

}
