/*
 * Holds the state of one checkout in a lazily created singleton, in three stores: a map from
 * string keys to objects, a list of fund sources and a Properties set for the merchant settings.
 * Callers write values with put, and the typed getters cast or convert what they read back.
 * clear() empties all three stores at once, so a new checkout starts with nothing left from the
 * last one.
 */
package com.elnerio.android.lib;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.elnerio.android.lib.model.CardSubtype;
import com.elnerio.android.lib.model.MerchantInfo;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.support.ScreenNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The state of one checkout: the values the start and the server's answers write under their keys,
 * the user's fund sources and the merchant's settings (APP_KEY, PAYPAL_APPLICATION_ID, SERVER_URL).
 */
public final class AppConfig {
	private static AppConfig instance;
	private Map attributes = new HashMap();
	private List fundSources = new ArrayList();
	private Properties properties = new Properties();

	private AppConfig() {
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public final Object get(String key) {
		return attributes.get(key);
	}

	public final void put(String key, Object value) {
		attributes.put(key, value);
	}

	public final void remove(String key) {
		attributes.remove(key);
	}

	public final void clear() {
		attributes.clear();
		fundSources.clear();
		properties.clear();
	}

	public final boolean getBoolean(String key) {
		// True only when the stored value is Boolean.TRUE; a missing key, a null value or a value
		// of any other type gives false.
		return Boolean.TRUE.equals(attributes.get(key));
	}

	public final double getDouble(String key) {
		Object value = attributes.get(key);
		// A missing key or a value that is not a Number reads as 0. For example, PAY_AMOUNT stored
		// as a Double of 12.5 gives 12.5, while no PAY_AMOUNT gives 0.
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public final String getString(String key) {
		// A missing key gives null; a stored value that is not a String throws ClassCastException.
		return (String) attributes.get(key);
	}

	public final List getFundSources() {
		// Returns the live list, so what callers add to it, such as the PayPal source added after
		// preapproval, becomes part of the shared state.
		return fundSources;
	}

	public final PayPalFundSource getPaypal() {
		return (PayPalFundSource) attributes.get("PAYPAL");
	}

	public final UserDetails getUserDetails() {
		return (UserDetails) attributes.get("USER_DETAILS");
	}

	public final MerchantInfo getMerchantInfo() {
		return (MerchantInfo) attributes.get("MERCHANT_INFO");
	}

	public final boolean isCardTypeAccepted(CardSubtype type) {
		Set accepted = (Set) attributes.get("ACCEPTED_CARD_TYPES");
		// False while no set of accepted card types has been stored.
		return accepted != null && accepted.contains(type);
	}

	public final boolean isRightToLeft() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	public final Properties getProperties() {
		return properties;
	}

	public final String getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Null until ScreenNavigator is attached to the checkout's activity.
	 */
	public final TelephonyManager getTelephonyManager() {
		Context context = ScreenNavigator.getInstance().getContext();
		// Takes its context from ScreenNavigator, so it gives null until the navigator has a
		// context.
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
