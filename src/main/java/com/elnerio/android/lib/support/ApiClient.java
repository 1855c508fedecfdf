/*
 * Keeps one lazily made instance that posts form-encoded requests and loads images over HTTP.
 * sendRequest builds the body, posts it, checks for status 200 and parses the body as JSON. Every
 * failure on the way leaves as an ApiException, and every opened connection is disconnected.
 * loadBitmap falls back to a bundled drawable instead of failing.
 */
package com.elnerio.android.lib.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elnerio.android.lib.CheckoutActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * HTTP to the payment server whose address the merchant's settings give.
 */
public final class ApiClient {
	private static ApiClient instance;

	private ApiClient() {
	}

	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * Posts the encrypted input and the parameters as a form (pairs without a value are left out)
	 * and returns the answer as JSON, still wrapped.
	 */
	public JSONObject sendRequest(String endpoint, String encryptedInput, List parameters) throws ApiException {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder("encryptedInput=");
			// The encrypted input always comes first; a null one is sent empty, giving a body like
			// encryptedInput=&appKey=k when the key is k.
			form.append(encryptedInput == null ? "" : URLEncoder.encode(encryptedInput, "UTF-8"));
			for (Iterator iterator = parameters.iterator(); iterator.hasNext();) {
				NameValuePair pair = (NameValuePair) iterator.next();
				// Pairs with a null value are dropped entirely rather than sent empty.
				if (pair.getValue() != null) {
					form.append('&').append(URLEncoder.encode(pair.getName(), "UTF-8"));
					form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, including other 2xx codes, fails here without reading
				// the body.
				throw new ApiException("HTTP " + connection.getResponseCode() + " from " + endpoint);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			in.close();
			// A non-JSON body throws here and becomes an ApiException below.
			return new JSONObject(body.toString("UTF-8"));
		}
		catch (ApiException e) {
			// Rethrown as is so the generic catch below does not wrap it a second time.
			throw e;
		}
		catch (Exception e) {
			throw new ApiException(e);
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The image at the url, or the drawable defaultResId when it cannot be loaded.
	 */
	public Bitmap loadBitmap(String url, int defaultResId) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data that is not an image; that case also falls through
			// to the default.
			if (bitmap != null) {
				return bitmap;
			}
		}
		catch (Exception e) {
			Log.w(CheckoutActivity.TAG, "Cannot load image " + url + ": " + e);
		}
		return ResourceUtil.getBitmap(defaultResId);
	}
}
