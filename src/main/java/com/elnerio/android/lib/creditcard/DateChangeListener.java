package com.elnerio.android.lib.creditcard;

import com.elnerio.android.lib.view.datepicker.ExpiryDatePickerDialog;
import com.elnerio.android.lib.view.datepicker.OnDateChangedListener;

/**
 * Follows the month and year that the picker is turned to.
 */
class DateChangeListener implements OnDateChangedListener {

    final AddCreditCardDialog dialog;

    DateChangeListener(AddCreditCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateChanged(ExpiryDatePickerDialog picker, int year, int month) {
        // Kept as years since 1900, the form that Next's new Date(expiryYear, expiryMonth, 1) takes.
        dialog.expiryYear = year - 1900;
        // The month stays 0-based as the picker gives it, which is the form Date takes; 0 is
        // January.
        dialog.expiryMonth = month;
    }
}
