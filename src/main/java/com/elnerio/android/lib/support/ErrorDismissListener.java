package com.elnerio.android.lib.support;

import android.content.DialogInterface;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.creditcard.FormDialog;

/**
 * When an error message closes: clears the checkout if an exit is forced, else closes the screen
 * that showed the error (if any) and opens the given step again.
 */
final class ErrorDismissListener implements DialogInterface.OnDismissListener {

	private final ScreenNavigator navigator;
	private final FormDialog formDialog;
	private final int step;

	ErrorDismissListener(ScreenNavigator navigator, FormDialog formDialog, int step) {
		this.navigator = navigator;
		this.formDialog = formDialog;
		this.step = step;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A forced exit wins, and the step is not shown again.
		if (AppConfig.getInstance().getBoolean("FORCE_EXIT")) {
			navigator.clear();
			return;
		}
		if (formDialog != null) {
			formDialog.dismiss();
		}
		// The step opens again whether or not a screen was given.
		navigator.showStep(step, false);
	}
}
