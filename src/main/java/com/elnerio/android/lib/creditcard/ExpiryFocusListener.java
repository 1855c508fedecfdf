package com.elnerio.android.lib.creditcard;

import android.view.View;

/**
 * Opens the expiry picker when the expiry field gets the focus.
 */
final class ExpiryFocusListener implements View.OnFocusChangeListener {

    private final AddCreditCardDialog dialog;

    ExpiryFocusListener(AddCreditCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Acts only on gaining focus. The picker opens again each time focus comes back.
            dialog.showDatePicker();
        }
    }
}
