/*
 * Starts a checkout from the launching intent. onCreate points the resource helper and the screen
 * navigator at this activity and wipes the shared AppConfig. It then copies the intent's amount,
 * currency, sandbox flag and merchant settings into AppConfig and opens the checkout with the
 * server on a background task. If the task succeeds, ScreenNavigator picks the first step; if it
 * fails, FORCE_EXIT is set and an error is shown. onActivityResult ends the PayPal preapproval by
 * keeping the selected PayPal source as pending or dropping it, and onPause passes the pause on to
 * the dialog on screen.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnerio.android.lib.creditcard.FormDialog;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.request.ServerRequest;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.DeviceIdentifier;
import com.elnerio.android.lib.support.ProgressTask;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;

/**
 * The checkout's start. A merchant app starts it with the extras com.elnerio.android.lib.AMOUNT (double),
 * CURRENCY_CODE, APP_KEY, SERVER_URL, PAYPAL_APPLICATION_ID, IS_SANDBOX (boolean) and the user extras
 * that UserDetails reads.
 */
public class CheckoutActivity extends Activity {
	public static final String TAG = "Checkout";
	private static final String EXTRA_PREFIX = "com.elnerio.android.lib.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes before the config is filled, since AppConfig.getTelephonyManager and
		// FormDialog's default constructor take their context from ScreenNavigator.
		ResourceUtil.setContext(this);
		ScreenNavigator.getInstance().attach(this);
		// A launch without extras still runs: every value read below then takes its default, which
		// is 0, null or false.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		AppConfig config = AppConfig.getInstance();
		// Wipes whatever an earlier checkout left in the shared singleton before the new values go
		// in.
		config.clear();
		config.put("PAY_AMOUNT", Double.valueOf(extras.getDouble(EXTRA_PREFIX + "AMOUNT")));
		config.put("CURRENCY_CODE", extras.getString(EXTRA_PREFIX + "CURRENCY_CODE"));
		config.put("IS_SANDBOX", Boolean.valueOf(extras.getBoolean(EXTRA_PREFIX + "IS_SANDBOX")));
		for (String name : new String[] {"APP_KEY", "PAYPAL_APPLICATION_ID", "SERVER_URL"}) {
			// A setting is stored only when the intent carries it, so for an absent one
			// getProperty returns null.
			if (extras.getString(EXTRA_PREFIX + name) != null) {
				config.getProperties().setProperty(name, extras.getString(EXTRA_PREFIX + name));
			}
		}
		DeviceIdentifier.useSandboxKeys();
		config.put("USER_DETAILS", new UserDetails(extras, this));
		// The request runs off the main thread in OpenTask.runInBackground, and the checkout goes
		// on in onSuccess or onFailure.
		new OpenTask(this).execute(new ServerRequest(this, true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		FormDialog.pauseShown();
	}

	/**
	 * Shows the error; when FORCE_EXIT is set, its dismissal clears the checkout.
	 */
	public void showError(String message) {
		ScreenNavigator navigator = ScreenNavigator.getInstance();
		navigator.showError(null, message, navigator.getCurrentStep());
	}

	/**
	 * Request code 1 is the PayPal preapproval that PayPalTask starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FundSource selected = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
		// Ignores any other request code, and any selection that is not a PayPal source, including
		// a null one.
		if (requestCode != 1 || !(selected instanceof PayPalFundSource)) {
			return;
		}
		ScreenNavigator navigator = ScreenNavigator.getInstance();
		if (resultCode == RESULT_OK) {
			// On approval, the source joins the user's list as pending, and step 1 opens in place
			// of the payment dialog.
			selected.setStatus(FundSourceStatus.PENDING);
			AppConfig.getInstance().getFundSources().add(selected);
			navigator.getPaymentDialog().dismiss();
			navigator.showStep(1, false);
		} else {
			// On cancel, the selection is dropped and the PayPal button works again, so the user
			// can try once more.
			AppConfig.getInstance().remove("SELECTED_FUND_SOURCE");
			navigator.getPaymentDialog().enablePaypalButton();
		}
	}

	/**
	 * Opens the checkout with the server, then lets ScreenNavigator choose the first step.
	 */
	private static final class OpenTask extends ProgressTask {
		private final CheckoutActivity activity;

		OpenTask(CheckoutActivity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected Object runInBackground(Object[] params) throws ApiException {
			return ((ServerRequest[]) params)[0].execute();
		}

		@Override
		protected void onSuccess(Object result) {
			ScreenNavigator.getInstance().selectFundSource();
		}

		@Override
		protected void onFailure() {
			// Set before showError, so that dismissing the error ends the checkout.
			AppConfig.getInstance().put("FORCE_EXIT", Boolean.TRUE);
			activity.showError(ResourceUtil.getString(R.string.error_default_message));
		}
	}
}
