/*
 * Keeps the chosen expiry as a single month count, clamps each step between the minimum and
 * maximum month, and shows it as a 1-based month and a year. Each +/- click changes the count,
 * redraws both values and tells the date-changed listener; the OK button sends the value to the
 * date-set listener and dismisses the dialog. Both listeners get a 0-based month, as Calendar
 * uses.
 */
package com.elnerio.android.lib.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.ui.widget.DialogButton;

import java.util.Calendar;

/**
 * Picks the month and year of a card's expiry between a minimum and a maximum month: the month with a
 * + and a - button above it and below it, the year the same way under it, and a button that sets them.
 * Narrow enough for a column 50 dp wide.
 */
public class ExpiryDatePickerDialog extends Dialog implements View.OnClickListener {

    private final OnDateChangedListener dateChangedListener;
    private final OnDateSetListener dateSetListener;
    // Months counted as year * 12 + month, so one step may cross a year.
    private final int minMonths;
    private final int maxMonths;
    private int months;
    private final TextView monthView;
    private final TextView yearView;
    private final Button monthUp;
    private final Button monthDown;
    private final Button yearUp;
    private final Button setButton;

    public ExpiryDatePickerDialog(Context context, OnDateChangedListener dateChangedListener,
            OnDateSetListener dateSetListener, Calendar startDate, Calendar minDate, Calendar maxDate) {
        super(context);
        this.dateChangedListener = dateChangedListener;
        this.dateSetListener = dateSetListener;
        // Calendar.MONTH is 0-based, so March 2030 becomes 2030 * 12 + 2 = 24362.
        minMonths = minDate.get(Calendar.YEAR) * 12 + minDate.get(Calendar.MONTH);
        maxMonths = maxDate.get(Calendar.YEAR) * 12 + maxDate.get(Calendar.MONTH);
        months = startDate.get(Calendar.YEAR) * 12 + startDate.get(Calendar.MONTH);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(-1118482));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Views go top to bottom in the order they are added: month +, month, month -, year +,
        // year, year -, then OK.
        monthUp = addButton(layout, "+");
        monthView = addValue(layout);
        monthDown = addButton(layout, "-");
        yearUp = addButton(layout, "+");
        yearView = addValue(layout);
        // The year's "-" button is not kept, because onClick treats any click that is not OK or
        // one of the three stored buttons as a step of -12.
        addButton(layout, "-");
        setButton = new DialogButton(context);
        setButton.setText(ResourceUtil.getString(R.string.ok));
        // Both minimum widths are zeroed, TextView's and View's, so the default button minimum
        // does not widen the column.
        setButton.setMinWidth(0);
        setButton.setMinimumWidth(0);
        setButton.setOnClickListener(this);
        layout.addView(setButton, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
        showDate();
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(this);
        layout.addView(button, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return button;
    }

    private TextView addValue(LinearLayout layout) {
        TextView value = new TextView(getContext());
        value.setGravity(Gravity.CENTER);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        value.setTextColor(-14541025);
        layout.addView(value, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return value;
    }

    private void showDate() {
        // From 24362, the remainder 2 shows as month "3" and the quotient shows as year "2030".
        monthView.setText(String.valueOf(months % 12 + 1));
        yearView.setText(String.valueOf(months / 12));
    }

    @Override
    public void onClick(View view) {
        if (view == setButton) {
            // The month passed on is 0-based, unlike the one shown.
            dateSetListener.onDateSet(this, months / 12, months % 12);
            dismiss();
            return;
        }
        int step = view == monthUp ? 1 : view == monthDown ? -1 : view == yearUp ? 12 : -12;
        // Clamping is on the whole count, so with a minimum of January 2030 (24360), a year step
        // down from 24362 stops at 24360 rather than going back a year.
        months = Math.max(minMonths, Math.min(maxMonths, months + step));
        showDate();
        // The listener is told even when clamping left the value unchanged.
        dateChangedListener.onDateChanged(this, months / 12, months % 12);
    }
}
