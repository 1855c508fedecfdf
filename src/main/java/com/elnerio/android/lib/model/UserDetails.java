/*
 * Collects a user's profile into a string attribute map that addNameValuePairs turns into request
 * parameters, alongside typed fields for name, country code, phone and email. The Bundle
 * constructor maps each known extra onto an attribute name through applyExtra, and readFromJson
 * later fills from the server only what the client left empty. Typed fields keep the first
 * accepted value while the map keeps the last one put, so the order of the applyExtra calls
 * decides both. Phone and email can also fall back to device data when no extra supplies them.
 */
package com.elnerio.android.lib.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.JsonHelper;
import com.elnerio.android.lib.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDetails implements Serializable {
	private Map attributes = new HashMap();
	private String firstName;
	private String lastName;
	private String countryCode;
	private String phoneNumber;
	private String email;
	private int mobileDeviceId;
	private int userId;
	private String userIdNumber;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;

	public UserDetails(Context context) {
		this.context = context;
	}

	private Bundle extras = null;

	public UserDetails(Bundle extras, Context context) {
		this(context);
		// extras must be assigned before the applyExtra calls, which read from it without a null
		// check.
		this.extras = extras;

		// The ..._ATTRIBUTE keys run before the shorter legacy keys mapped to the same names, so
		// for the typed fields a value from the first group wins, while a later non-null value
		// still replaces the map entry except where applyExtra rejects it.
		applyExtra("com.elnerio.android.lib.USER_EXTRA_ATTRIBUTE", "userExtra");
		applyExtra("com.elnerio.android.lib.BILLING_ADDRESS_COUNTRY_ATTRIBUTE", "billing.country");
		applyExtra("com.elnerio.android.lib.BILLING_ADDRESS_STATE_ATTRIBUTE", "billing.state");
		applyExtra("com.elnerio.android.lib.BILLING_ADDRESS_CITY_ATTRIBUTE", "billing.city");
		applyExtra("com.elnerio.android.lib.BILLING_ADDRESS_STREET_ATTRIBUTE", "billing.street");
		applyExtra("com.elnerio.android.lib.BILLING_ADDRESS_ZIP_ATTRIBUTE", "billing.zip");

		applyExtra("com.elnerio.android.lib.SHIPPING_ADDRESS_COUNTRY_ATTRIBUTE", "shipping.country");
		applyExtra("com.elnerio.android.lib.SHIPPING_ADDRESS_STATE_ATTRIBUTE", "shipping.state");
		applyExtra("com.elnerio.android.lib.SHIPPING_ADDRESS_CITY_ATTRIBUTE", "shipping.city");
		applyExtra("com.elnerio.android.lib.SHIPPING_ADDRESS_STREET_ATTRIBUTE", "shipping.street");
		applyExtra("com.elnerio.android.lib.SHIPPING_ADDRESS_ZIP_ATTRIBUTE", "shipping.zip");

		applyExtra("com.elnerio.android.lib.FIRST_NAME_ATTRIBUTE", "firstName");
		applyExtra("com.elnerio.android.lib.LAST_NAME_ATTRIBUTE", "lastName");
		applyExtra("com.elnerio.android.lib.PHONE_NUMBER_ATTRIBUTE", "phoneNumber");
		applyExtra("com.elnerio.android.lib.EMAIL_ADDRESS_ATTRIBUTE", "email");

		applyExtra("com.elnerio.android.lib.ADDRESS_ZIP_ATTRIBUTE", "addressZip");

		applyExtra("com.elnerio.android.lib.USER_EXTRA", "userExtra");
		applyExtra("com.elnerio.android.lib.ADDRESS_COUNTRY", "shipping.country");
		applyExtra("com.elnerio.android.lib.ADDRESS_STATE", "shipping.state");
		applyExtra("com.elnerio.android.lib.ADDRESS_CITY", "shipping.city");
		applyExtra("com.elnerio.android.lib.ADDRESS_STREET", "shipping.street");
		applyExtra("com.elnerio.android.lib.FIRST_NAME", "firstName");
		applyExtra("com.elnerio.android.lib.LAST_NAME", "lastName");
		applyExtra("com.elnerio.android.lib.COUNTRY_CODE", "countryCode");
		applyExtra("com.elnerio.android.lib.PHONE_NUMBER", "phoneNumber");
		applyExtra("com.elnerio.android.lib.EMAIL_ADDRESS", "email");
		applyExtra("com.elnerio.android.lib.ADDRESS_ZIP", "addressZip");

	}

	/**
	 * Reads one extra; a null value skips the typed-field and map update entirely and only
	 * triggers the device fallbacks for the two legacy email and phone keys.
	 */
	private void applyExtra(String extraName, String attrName) {
		String value = extras.getString(extraName);
		if (value != null) {
			if (attrName.equals("firstName") && StringUtil.isEmpty(this.firstName)) {
				this.firstName = value;
			}
			else if (attrName.equals("lastName") && StringUtil.isEmpty(this.lastName)) {
				this.lastName = value;
			}
			else if (attrName.equals("countryCode") && StringUtil.isEmpty(this.countryCode)) {
				// A non-digit country code is dropped only while the field is still empty; once
				// the field is set, such a value skips this branch and reaches the map.
				if (!isDigits(value)) {
					return;
				}
				this.countryCode = value;
			}
			else if (attrName.equals("phoneNumber") && (StringUtil.isEmpty(this.phoneNumber) || !isDigits(value))) {
				if (!isDigits(value)) {
					return;
				}
				this.phoneNumber = value;
			}
			else if (attrName.equals("email") && StringUtil.isEmpty(this.email)) {
				this.email = value;
			}

			attributes.put(attrName, value);
		}
		else {
			// An email or phone given under neither key falls back to device data, filling only the
			// attribute map; a SecurityException from missing permissions leaves it unset.
			if (extraName.equals("com.elnerio.android.lib.EMAIL_ADDRESS") && !attributes.containsKey(attrName)) {
				// read google account
				try {
					// The first account of type com.google supplies the email; with no accounts
					// nothing is added.
					Account[] googleAccounts = AccountManager.get(context).getAccountsByType("com.google");
					if (googleAccounts.length > 0) {
						String email = googleAccounts[0].name;
						attributes.put(attrName, email);
					}
				}
				catch (SecurityException ex) {
					// ignore
				}
			}

			if (extraName.equals("com.elnerio.android.lib.PHONE_NUMBER") && !attributes.containsKey(attrName)) {
				try {
					TelephonyManager tele = AppConfig.getInstance().getTelephonyManager();
					if (tele != null) {
						String phoneNumber = tele.getLine1Number();
						if (!StringUtil.isEmpty(phoneNumber)) {
							attributes.put(attrName, phoneNumber);
						}
					}
				}
				catch (SecurityException ex) {
					// ignore
				}
			}
		}
	}

	private static boolean isDigits(String s) {
		// Character.isDigit accepts any Unicode decimal digit, not only ASCII, and an empty string
		// passes because the loop never runs.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	public final String getUserIdNumber() {
		return userIdNumber;
	}

	public final void addNameValuePairs(List params) {
		// Adds one pair per map entry to the caller's list in HashMap order, which is unspecified;
		// each value is cast to String, matching every put in this class.
		Iterator itr = this.attributes.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			NameValuePair pair = new BasicNameValuePair(key, (String) this.attributes.get(key));
			params.add(pair);
		}
	}

	public final void readFromJson(JSONObject jsonUserData) throws ApiException {
		try {
			// All keys below are read from the object returned by JsonHelper.unwrap, not the one
			// passed in.
			jsonUserData = JsonHelper.unwrap(jsonUserData);
			if (!jsonUserData.isNull("firstName")) {
				if (StringUtil.isEmpty(firstName)) {
					// first name was not configured in client, the server's value is used
					this.firstName = jsonUserData.getString("firstName");
					this.attributes.put("firstName", firstName);
				}
			}

			if (!jsonUserData.isNull("lastName")) {
				if (StringUtil.isEmpty(this.lastName)) {
					// last name was not configured in client, the server's value is used
					this.lastName = jsonUserData.getString("lastName");
					this.attributes.put("lastName", lastName);
				}
			}

			if (!jsonUserData.isNull("countryCode")) {
				if (StringUtil.isEmpty(this.countryCode)) {
					// country code was not configured in client, the server's value is used
					this.countryCode = jsonUserData.getString("countryCode");
					this.attributes.put("countryCode", countryCode);
				}
			}

			if (!jsonUserData.isNull("phoneNumber")) {
				if (StringUtil.isEmpty(this.phoneNumber)) {
					// phone number was not configured in client, the server's value is used
					this.phoneNumber = jsonUserData.getString("phoneNumber");
					this.attributes.put("phoneNumber", phoneNumber);
				}
			}

			if (!jsonUserData.isNull("mobileDeviceId")) {
				// Unlike the profile fields, mobileDeviceId always takes the server value when
				// present and is not added to the map.
				this.mobileDeviceId = jsonUserData.getInt("mobileDeviceId");
			}

			// The userId pair is added only when userIdNumber is present, and it carries that number.
			if (!jsonUserData.isNull("userIdNumber")) {
				this.userIdNumber = jsonUserData.getString("userIdNumber");

				// populate user id name value pair
				this.attributes.put("userId", this.userIdNumber);
			}

			// The server key emailAddress is stored under the map name email, the same name the
			// extras use.
			if (!jsonUserData.isNull("emailAddress")) {
				if (StringUtil.isEmpty(this.email)) {
					// email was not configured in client, the server's value is used
					this.email = jsonUserData.getString("emailAddress");
					this.attributes.put("email", email);
				}
			}
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	public final String getEmail() {
		return email;
	}
}
