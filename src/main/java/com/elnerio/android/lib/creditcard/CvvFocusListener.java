package com.elnerio.android.lib.creditcard;

import android.view.View;

/**
 * Brings up the keyboard when the CVV field gets the focus, since the expiry picker before it hides it.
 */
final class CvvFocusListener implements View.OnFocusChangeListener {

    private final AddCreditCardDialog dialog;

    CvvFocusListener(AddCreditCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Flag 0 is a plain request, neither implicit nor forced.
            dialog.inputMethodManager.showSoftInput(view, 0);
        }
    }
}
