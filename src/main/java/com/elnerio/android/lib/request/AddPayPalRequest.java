/*
 * Builds the addPayPal request, whose requestPreapprovalKey sends an encrypted app key and reads
 * back a PayPal preapproval key. When the response also carries a fundSourceId, that id is written
 * into the PayPal source stored under SELECTED_FUND_SOURCE in AppConfig, so the selection gains
 * its server id as a side effect.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.support.ApiClient;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.Crypto;
import com.elnerio.android.lib.support.DeviceIdentifier;
import com.elnerio.android.lib.support.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddPayPalRequest extends BaseRequest {
	public AddPayPalRequest(Context context) {
		super(context);
	}

	@Override
	protected final String getRequestName() {
		return "addPayPal";
	}

	@Override
	public final String requestPreapprovalKey() throws ApiException {
		String symmetricKeyName = DeviceIdentifier.readProperty(context, DeviceIdentifier.symmetricKeyName, "SYMMETRIC_KEY");
		// Crypto.encrypt receives the configured APP_KEY value and the symmetric key name read
		// from device properties; the resulting string is the request input.
		String encryptedInput = Crypto.encrypt(AppConfig.getInstance().getProperty("APP_KEY"), symmetricKeyName);

		JSONObject jsonResponse = ApiClient.getInstance().sendRequest(endpoint, encryptedInput, parameters);
		String preapprovalKey = null;
		try {
			jsonResponse = JsonHelper.unwrap(jsonResponse);
			if (!jsonResponse.isNull("preapprovalKey")) {
				preapprovalKey = jsonResponse.getString("preapprovalKey");
			}

			if (!jsonResponse.isNull("fundSourceId")) {
				int fundSourceId = jsonResponse.getInt("fundSourceId");
				FundSource selectedFundSource = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
				// A selection that is null or not a PayPal source is left unchanged and the id is
				// discarded.
				if (selectedFundSource != null && selectedFundSource instanceof PayPalFundSource) {
					((PayPalFundSource) selectedFundSource).setFundSourceId(fundSourceId);
				}
			}

		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
		// Returns null when the response has no preapproval key.
		return preapprovalKey;
	}
}
