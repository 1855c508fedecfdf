/*
 * Sends either an open-checkout or a forget-user request, chosen by the open flag, which also sets
 * the request name. Opening adds amount, currency and device data to the parameters and makes sure
 * a symmetric key exists before sending. It then spreads the answer across AppConfig: merchant
 * info with its logo, user details, fund sources, boolean flags, accepted card brands, and a
 * private key when one is given. Any JSON shape error becomes an ApiException.
 */
package com.elnerio.android.lib.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.model.CardSubtype;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.MerchantInfo;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.DeviceIdentifier;
import com.elnerio.android.lib.support.ExternalPrefs;
import com.elnerio.android.lib.support.ImageCache;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * open: opens the checkout with the server and fills AppConfig from its answer. Not open: the server
 * forgets the user's saved details.
 */
public final class ServerRequest extends BaseRequest {
	/**
	 * AppConfig keys and the answer's names for them.
	 */
	private static final String[][] FLAGS = {{"IS_FIRST_TIME", "firstTime"}, {"IS_PAYPAL_ACCEPTED", "paypalAccepted"},
			{"REMEMBER_USER_DETAILS", "rememberUserDetails"}, {"MANDATORY_PATTERN", "mandatoryPattern"},
			{"IS_PIN_SET", "pinSet"}, {"DONATE_TEXT", "donateText"}};
	private final boolean open;

	public ServerRequest(Context context, boolean open) {
		super(context);
		this.open = open;
		// BaseRequest named the endpoint before open was set
		endpoint = AppConfig.getInstance().getProperty("SERVER_URL") + "/" + getRequestName();
		if (open) {
			AppConfig config = AppConfig.getInstance();
			parameters.add(new BasicNameValuePair("amount", String.valueOf(config.getDouble("PAY_AMOUNT"))));
			parameters.add(new BasicNameValuePair("currencyCode", config.getString("CURRENCY_CODE")));
			// The device signature's parts are joined with semicolons into one value.
			parameters.add(new BasicNameValuePair("deviceSignature", TextUtils.join(";", DeviceIdentifier.getDeviceSignature(context))));
			parameters.add(new BasicNameValuePair("udid", DeviceIdentifier.getEmulatorUdid(context)));
			config.getUserDetails().addNameValuePairs(parameters);
		}
	}

	@Override
	protected final String getRequestName() {
		return open ? "openCheckout" : "forgetUser";
	}

	@Override
	public final Object execute() throws ApiException {
		if (!open) {
			return super.execute();
		}
		// BaseRequest.execute encrypts the app key with this value, so a random UUID is stored
		// first on a device that has none.
		if (DeviceIdentifier.readProperty(context, DeviceIdentifier.symmetricKeyName, "SYMMETRIC_KEY") == null) {
			DeviceIdentifier.writeProperty(context, DeviceIdentifier.symmetricKeyName, "SYMMETRIC_KEY", UUID.randomUUID().toString());
		}
		JSONObject answer = (JSONObject) super.execute();
		AppConfig config = AppConfig.getInstance();
		try {
			JSONObject merchant = answer.getJSONObject("merchant");
			Bitmap logo = ImageCache.loadImage(context, "merchant_logo", merchant.optLong("logoTimeStamp"), merchant.optString("logoUrl"));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Re-encoded as PNG so MerchantInfo holds bytes; PNG ignores the quality of 100.
			logo.compress(Bitmap.CompressFormat.PNG, 100, png);
			config.put("MERCHANT_INFO", new MerchantInfo(merchant.getString("name"), merchant.optString("processorName"), png.toByteArray()));
			config.getUserDetails().readFromJson(answer.getJSONObject("user"));

			JSONArray sources = answer.getJSONArray("fundSources");
			for (int i = 0; i < sources.length(); i++) {
				JSONObject json = sources.getJSONObject(i);
				// Any type other than paypal is read as a card.
				FundSource source = "paypal".equals(json.getString("type")) ? new PayPalFundSource() : new CreditCard();
				source.readFromJson(json);
				// Status is set only when present and non-null, and must match a FundSourceStatus
				// name exactly.
				if (!json.isNull("status")) {
					source.setStatus(FundSourceStatus.valueOf(json.getString("status")));
				}
				if (source instanceof PayPalFundSource) {
					// With several PayPal entries, the last one read stays under PAYPAL; every
					// source still goes into the list.
					config.put("PAYPAL", source);
				}
				config.getFundSources().add(source);
			}

			for (String[] flag : FLAGS) {
				// A flag missing from the answer is stored as false.
				config.put(flag[0], Boolean.valueOf(answer.optBoolean(flag[1])));
			}
			Set accepted = new HashSet();
			JSONArray types = answer.getJSONArray("acceptedCardTypes");
			for (int i = 0; i < types.length(); i++) {
				// Names must match CardSubtype constants exactly, for example VISA or MasterCard.
				accepted.add(CardSubtype.valueOf(types.getString(i)));
			}
			config.put("ACCEPTED_CARD_TYPES", accepted);
			// Written only when the answer has a non-null privateKey; otherwise nothing is
			// written.
			if (!answer.isNull("privateKey")) {
				ExternalPrefs.writeProperty("PRIVATE_KEY", answer.getString("privateKey"));
			}
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
		// Returns the unwrapped payload after AppConfig has been filled.
		return answer;
	}
}
