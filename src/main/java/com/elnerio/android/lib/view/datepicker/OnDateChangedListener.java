package com.elnerio.android.lib.view.datepicker;

/**
 * Told each month and year that the user turns to in an {@link ExpiryDatePickerDialog}.
 */
public interface OnDateChangedListener {

    /**
     * @param year  the full year, e.g. 2030
     * @param month the month, 0 for January
     */
    void onDateChanged(ExpiryDatePickerDialog dialog, int year, int month);
}
