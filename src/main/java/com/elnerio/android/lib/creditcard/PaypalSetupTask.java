package com.elnerio.android.lib.creditcard;

import android.content.Context;

import com.elnerio.android.lib.support.PayPalTask;

/**
 * Sets up PayPal from the card form; the form's PayPal button works again once the progress closes.
 */
final class PaypalSetupTask extends PayPalTask {

    private final AddCreditCardDialog dialog;

    PaypalSetupTask(AddCreditCardDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onDismissed() {
        // Re-enabled whenever the progress closes, so another try is possible.
        dialog.enablePaypalButton();
    }
}
