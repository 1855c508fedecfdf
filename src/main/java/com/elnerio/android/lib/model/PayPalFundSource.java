/*
 * PayPal fund source filled from a server response: the inherited id plus a preapproval key, an
 * amount and a currency code, shown with fixed PayPal drawables. Equality needs both the
 * preapproval key and the id to match, and the inherited id-based hashCode stays consistent with
 * that.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.JsonHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPalFundSource extends FundSource {
	private String preapprovalKey;
	private double amount;
	private String currencyCode;

	public final void setPreapprovalKey(String preapprovalKey) {
		this.preapprovalKey = preapprovalKey;
	}

	@Override
	public final void readFromJson(JSONObject json) throws ApiException {
		// The parent reads fundSourceId from the object as passed, before the unwrap below, while
		// the other three keys are read from the unwrapped object.
		super.readFromJson(json);

		try {
			json = JsonHelper.unwrap(json);
			if (!json.isNull("preapprovalKey")) {
				preapprovalKey = json.getString("preapprovalKey");
			}
			if (!json.isNull("amount")) {
				// A missing or null amount leaves the field at 0.0.
				amount = json.getDouble("amount");
			}
			if (!json.isNull("currencyCode")) {
				currencyCode = json.getString("currencyCode");
			}
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	public final double getAmount() {
		return amount;
	}

	public final String getCurrencyCode() {
		return currencyCode;
	}

	@Override
	public final int getSmallIconResId() {
		return R.drawable.cards_paypal_s;
	}

	@Override
	public final int getLargeIconResId() {
		return R.drawable.cards_paypal_l;
	}

	@Override
	public final boolean equals(Object objToCompare) {
		if (!(objToCompare instanceof PayPalFundSource)) {
			return false;
		}
		else {
			// The id must match as well.
			return Objects.equals(((PayPalFundSource) objToCompare).preapprovalKey, preapprovalKey) && ((PayPalFundSource) objToCompare).getFundSourceId() == getFundSourceId();
		}
	}
}
