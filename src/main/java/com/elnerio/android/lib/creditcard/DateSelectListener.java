package com.elnerio.android.lib.creditcard;

import com.elnerio.android.lib.view.datepicker.ExpiryDatePickerDialog;
import com.elnerio.android.lib.view.datepicker.OnDateSetListener;

/**
 * Keeps the expiry set in the picker and shows it in the expiry field as M/YYYY.
 */
final class DateSelectListener extends DateChangeListener implements OnDateSetListener {

    DateSelectListener(AddCreditCardDialog dialog) {
        super(dialog);
    }

    @Override
    public void onDateSet(ExpiryDatePickerDialog picker, int year, int month) {
        // Stores the expiry through the same path as turning the picker.
        onDateChanged(picker, year, month);
        // The month is 0-based, so the display adds 1. It has no leading zero.
        dialog.expiryInput.setText((month + 1) + "/" + year);
    }
}
