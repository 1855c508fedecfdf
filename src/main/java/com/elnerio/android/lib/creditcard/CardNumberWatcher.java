/*
 * Passes the whole card number to the card dialog after each edit, so the dialog can work out the
 * brand.
 */
package com.elnerio.android.lib.creditcard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the brand icon as the card number is typed.
 */
final class CardNumberWatcher implements TextWatcher {

    private final AddCreditCardDialog dialog;

    CardNumberWatcher(AddCreditCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, deletions and pastes included, and passes the full text rather
        // than only the changed part.
        dialog.detectCardType(s.toString());
    }
}
