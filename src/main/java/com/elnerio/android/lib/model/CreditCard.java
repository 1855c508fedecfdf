/*
 * Models a card fund source whose fields come partly from a server JSON object and partly from
 * setters. readFromJson lets FundSource read the id first, then fills holder name, expiry, last
 * four digits and subtype, while number, cvv, ownerId and email change only through their setters.
 * Icon ids are looked up on the subtype. Equality and hashing use last four digits plus subtype,
 * so two cards with different ids but the same digits and subtype compare equal.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.support.ApiException;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard extends FundSource implements Serializable {
	private String cardHolderName;
	private String lastFourDigits;
	private CardSubtype subtype;
	private Date validDate;
	private String number;
	private String cvv;
	private String ownerId;
	private String email;

	public final void setSubtype(CardSubtype subtype) {
		this.subtype = subtype;
	}
	
	public final void setValidDate(Date validDate) {
		this.validDate = validDate;
	}

	public final void readFromJson(JSONObject json) throws ApiException {
		super.readFromJson(json);

		try {
			if (!json.isNull("cardHolderName")) {
				this.cardHolderName = json.getString("cardHolderName");
			}

			if (!json.isNull("validDate")) {
				// validDate is read as a long and treated as epoch milliseconds; a key that is
				// absent or JSON null leaves the previous value in place.
				this.validDate = new Date(json.getLong("validDate"));
			}

			if (!json.isNull("lastFourDigits")) {
				this.lastFourDigits = json.getString("lastFourDigits");
			}

			if (!json.isNull("subtype")) {
				// valueOf needs the exact enum constant name; an unknown name throws
				// IllegalArgumentException, which the JSONException handler below does not catch.
				this.subtype = CardSubtype.valueOf(json.getString("subtype"));
			}
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	public final int getSmallIconResId() {
		// Needs subtype to be set first, by readFromJson or setSubtype, since the field is
		// dereferenced directly.
		return subtype.small;
	}
	
	@Override
	public final int getLargeIconResId() {
		return subtype.large;
	}
	public final void setLastFourDigits(String fourDigits) {
		this.lastFourDigits = fourDigits;
	}
	
	

	@Override
	public boolean equals(Object objectToCompare) {
		if (!(objectToCompare instanceof CreditCard)) {
			return false;
		}
		else {
			// Compares digits and subtype but not fundSourceId, as hashCode does.
			return Objects.equals(((CreditCard) objectToCompare).lastFourDigits, lastFourDigits) && ((CreditCard) objectToCompare).subtype == subtype;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(lastFourDigits, subtype);
	}

	public final String getLastFourDigits() {
		return lastFourDigits;
	}

	public final CardSubtype getSubtype() {
		return subtype;
	}

	public final Date getValidDate() {
		return validDate;
	}

	public final String getOwner() {
		return cardHolderName;
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final String getCvv() {
		return cvv;
	}

	public final void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}
}
