package com.elnerio.android.lib.creditcard;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only digits into a field of the card form and brings up the number keyboard.
 */
final class CardKeyListener extends NumberKeyListener {

    private static final char[] DIGITS = "0123456789".toCharArray();

    CardKeyListener(AddCreditCardDialog dialog) {
    }

    @Override
    protected char[] getAcceptedChars() {
        // Any other character, whether typed or pasted, is dropped.
        return DIGITS;
    }

    @Override
    public int getInputType() {
        // The number class brings up the digit keyboard.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
