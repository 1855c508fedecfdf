package com.elnerio.android.lib.view.datepicker;

/**
 * Told the month and year that the user set in an {@link ExpiryDatePickerDialog}.
 */
public interface OnDateSetListener {

    /**
     * @param year  the full year, e.g. 2030
     * @param month the month, 0 for January
     */
    void onDateSet(ExpiryDatePickerDialog dialog, int year, int month);
}
