package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.support.ApiClient;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.Crypto;
import com.elnerio.android.lib.support.DeviceIdentifier;
import com.elnerio.android.lib.support.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the payment server: its name is the path under the server address (setting
 * SERVER_URL); it carries the app key, the device's symmetric key encrypted with it, and its own
 * parameters.
 */
public abstract class BaseRequest {
	protected Context context;
	protected String endpoint;
	protected List parameters = new ArrayList();

	public BaseRequest(Context context) {
		this.context = context;
		// This calls the subclass's getRequestName before the subclass's fields are set. A name
		// that depends on them must be rebuilt later, as ServerRequest does.
		this.endpoint = AppConfig.getInstance().getProperty("SERVER_URL") + "/" + getRequestName();
		// appKey is always the first parameter.
		parameters.add(new BasicNameValuePair("appKey", AppConfig.getInstance().getProperty("APP_KEY")));
	}

	protected abstract String getRequestName();

	/**
	 * Returns the payload of the server's answer.
	 */
	public Object execute() throws ApiException {
		// The key is read at send time, not construction, so a key ServerRequest has just stored
		// is seen.
		String symmetricKey = DeviceIdentifier.readProperty(context, DeviceIdentifier.symmetricKeyName, "SYMMETRIC_KEY");
		// The device key is encrypted under the app key. With no stored device key, Crypto fails
		// and this throws ApiException.
		String encryptedInput = Crypto.encrypt(AppConfig.getInstance().getProperty("APP_KEY"), symmetricKey);
		try {
			return JsonHelper.unwrap(ApiClient.getInstance().sendRequest(endpoint, encryptedInput, parameters));
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	/**
	 * Null when the answer carries no preapprovalKey.
	 */
	public String requestPreapprovalKey() throws ApiException {
		return ((JSONObject) execute()).optString("preapprovalKey", null);
	}
}
