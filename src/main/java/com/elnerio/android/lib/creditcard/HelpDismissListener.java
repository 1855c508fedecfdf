package com.elnerio.android.lib.creditcard;

import android.content.DialogInterface;

/**
 * Returns to the CVV field of the card form when the CVV help closes.
 */
final class HelpDismissListener implements DialogInterface.OnDismissListener {

    private final AddCreditCardDialog dialog;

    HelpDismissListener(AddCreditCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface helpDialog) {
        // Runs however the help closes: OK, back, or a touch outside.
        dialog.cvvInput.requestFocus();
    }
}
