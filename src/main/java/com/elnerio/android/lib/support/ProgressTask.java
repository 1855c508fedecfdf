package com.elnerio.android.lib.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnerio.android.lib.CheckoutActivity;

/**
 * Work off the main thread behind a progress dialog, on an android.os.AsyncTask. A Robolectric test
 * waits for it with ShadowPausedAsyncTask.overrideExecutor(Runnable::run), then idles the main looper.
 */
public class ProgressTask {
	protected Context context;
	protected ProgressDialog progressDialog;
	/**
	 * Set only when doInBackground throws ApiException, and it makes onPostExecute call onFailure
	 * instead of onSuccess.
	 */
	private boolean failed;

	public ProgressTask(Context context) {
		this(context, null);
	}

	public ProgressTask(Context context, String message) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
	}

	/**
	 * A generic varargs method, so the array handed on keeps the element type of its arguments.
	 */
	@SafeVarargs
	public final <T> void execute(T... params) {
		// A new AsyncTask for each call, since one AsyncTask can be executed only once.
		new Worker().execute(params);
	}

	protected void onPreExecute() {
		progressDialog.show();
	}

	/**
	 * Subclasses override runInBackground. An ApiException thrown there is logged and ends in
	 * onFailure.
	 */
	protected Object doInBackground(Object[] params) throws ApiException {
		return runInBackground(params);
	}

	protected Object runInBackground(Object[] params) throws ApiException {
		return null;
	}

	protected void onPostExecute(Object result) {
		// The isShowing check skips dismiss for a dialog that is not on screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (failed) {
			onFailure();
		} else {
			onSuccess(result);
		}
	}

	protected void onSuccess(Object result) {
	}

	protected void onFailure() {
	}

	private final class Worker extends AsyncTask<Object, Void, Object> {
		@Override
		protected void onPreExecute() {
			ProgressTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				return ProgressTask.this.doInBackground(params);
			}
			catch (ApiException e) {
				Log.w(CheckoutActivity.TAG, "Request failed: " + e.getMessage(), e);
				failed = true;
				// This null still reaches onPostExecute, but onFailure is called without it.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			ProgressTask.this.onPostExecute(result);
		}
	}
}
