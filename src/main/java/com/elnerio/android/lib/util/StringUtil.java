/*
 * Static helpers: a null-or-empty check and currency formatting in the default locale.
 */
package com.elnerio.android.lib.util;

import java.text.NumberFormat;
import java.util.Currency;

public final class StringUtil {

	public static boolean isEmpty(String text) {
		// Whitespace-only text is not empty here.
		return text == null || text.length() == 0;
	}

	/**
	 * The amount in the default locale's format for the currency, e.g. "$12.50" or "¥1,200".
	 */
	public static String formatAmount(double amount, String currencyCode) {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		Currency currency = Currency.getInstance(currencyCode);
		format.setCurrency(currency);
		// The currency's own fraction digits fix the decimals: two for USD, none for JPY, hence
		// "¥1,200".
		format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
		format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		return format.format(amount);
	}
}
