/*
 * Moves the focus from the CVV field to the owner field once the typed code is valid for the brand
 * detected from the current card number.
 */
package com.elnerio.android.lib.creditcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnerio.android.lib.support.CardValidator;

/**
 * Moves on to the owner field once the CVV has the length the card's brand asks for.
 */
final class CvvWatcher implements TextWatcher {

    private final AddCreditCardDialog dialog;

    CvvWatcher(AddCreditCardDialog dialog) {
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
        String cardNumber = dialog.cardNumberInput.getText().toString();
        // The brand is detected again at each edit, so a card number changed later is taken into
        // account. A code that is too short or not valid leaves the focus where it is.
        if (CardValidator.isValidSecurityCode(s.toString(), CardValidator.detectCardType(cardNumber))) {
            dialog.ownerInput.requestFocus();
        }
    }
}
