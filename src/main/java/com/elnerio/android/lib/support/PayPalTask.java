/*
 * Runs a PayPal preapproval as a background task behind a cancelable progress dialog. In the
 * background it configures the PayPal library when PayPal.a() gives null, then records a PayPal
 * fund source in AppConfig. It then obtains a preapproval key through a request object and passes
 * the key and a preapproval to the library. The library's result is started as an Intent from the
 * current CheckoutActivity in onPostExecute. onDismissed is an empty hook, run before execution
 * and when the dialog is cancelled.
 */
package com.elnerio.android.lib.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPreapproval;
import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.request.AddPayPalRequest;
import com.elnerio.android.lib.request.PayPalPreapprovalRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PayPalTask extends ProgressTask {
	
	/**
	 * Empty here, so before-run and cancel handling does nothing unless a subclass overrides it.
	 */
	protected void onDismissed() {
	}

	/**
	 * Entries use the language_COUNTRY form produced by Locale.toString; any locale not listed
	 * falls back to en_US.
	 */
	private final String[] supportedLocales = new String[] {
	"zh_HK", "zh_TW", "nl_BE", "nl_NL", "en_AU", 
	"en_BE", "en_CA", "en_FR", "en_DE", "en_GB", 
	"en_HK", "en_IN", "en_JP", "en_MX", 
	"en_NL", "en_PL", "en_SG", "en_ES", "en_CH", 
	"en_TW", "en_US", "fr_BE", "fr_CA", "fr_FR", 
	"fr_CH", "de_AT", "de_DE", "de_CH", "it_IT", 
	"ja_JP", "es_AR", "es_MX", "es_ES", "pl_PL", 
	"pt_BR"};

	public PayPalTask(Context context) {
		super(context, ResourceUtil.getString(R.string.paypal_loading));
		super.progressDialog.setCancelable(true);
		super.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface paramDialogInterface) {
				PayPalTask.this.onDismissed();
			}
		});
	}

	@Override
	protected final Object doInBackground(Object[] params) throws ApiException {
		PayPal payPal = PayPal.a();
		if (payPal == null) {
			String key = AppConfig.getInstance().getProperties().getProperty("PAYPAL_APPLICATION_ID");
			
			// Any key other than the sandbox application id runs against the live environment
			boolean live = !"PAYPAL_SANDBOX_APP_ID".equals(key);
			// The third argument is 1 for live and 0 for sandbox.
			payPal = PayPal.a(super.context, key, live ? 1 : 0);
			ArrayList<String> localesList = new ArrayList(Arrays.asList(supportedLocales));
			String locale = Locale.getDefault().toString();
			// Keeps at most five characters, which drops any variant. "de_DE" is kept and matches,
			// while "sv_SE" or a bare "fr" is not listed, so en_US is used.
			locale = locale.substring(0, Math.min(locale.length(), 5));
			payPal.a(localesList.contains(locale) ? locale : "en_US");
		}
		PayPalFundSource paypalFundSource = new PayPalFundSource();
		// Stored as PENDING before the key request, so if that request throws, the fund source in
		// AppConfig stays PENDING. It becomes INACTIVE only once a key is set.
		paypalFundSource.setStatus(FundSourceStatus.PENDING);
		AppConfig.getInstance().put("SELECTED_FUND_SOURCE", paypalFundSource);
		String preapprovalKey;
		// IS_FIRST_TIME selects AddPayPalRequest; otherwise PayPalPreapprovalRequest supplies the
		// key.
		if (AppConfig.getInstance().getBoolean("IS_FIRST_TIME")) {
			preapprovalKey = new AddPayPalRequest(super.context).requestPreapprovalKey();
		} else {
			preapprovalKey = new PayPalPreapprovalRequest(super.context).requestPreapprovalKey();
		}
		paypalFundSource.setPreapprovalKey(preapprovalKey);
		paypalFundSource.setStatus(FundSourceStatus.INACTIVE);
		PayPalPreapproval preapproval = new PayPalPreapproval();
		preapproval.a(AppConfig.getInstance().getString("CURRENCY_CODE"));
		preapproval.b("Example Merchant");
		payPal = PayPal.a();
		payPal.b(preapprovalKey);
		// The returned object must be an Intent, since onPostExecute casts it.
		return payPal.a(preapproval, super.context);
	}

	@Override
	protected void onPreExecute() {
		onDismissed();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Intent intent = (Intent) result;
		// The activity comes from ScreenNavigator, not the task's own context, and must be a
		// CheckoutActivity; request code 1 is what its result handling receives.
		CheckoutActivity activity = (CheckoutActivity)ScreenNavigator.getInstance().getContext();
		Analytics.trackPageView("/PayPalDialog");
		try {
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			AppConfig.getInstance().put("FORCE_EXIT", Boolean.valueOf(true));
			activity.showError(ResourceUtil.getString(R.string.missing_paypal));
		}
	}
}
