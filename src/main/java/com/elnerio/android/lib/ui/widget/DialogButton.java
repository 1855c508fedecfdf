/*
 * Builds the button's look in code rather than from a layout: a state list background, text
 * colour, bold face, size in sp and a minimum height turned from dp into pixels.
 */
package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.Button;

import com.elnerio.android.lib.util.UiUtil;

/**
 * The checkout's main button: white bold text on blue, darker when pressed and grey when disabled.
 */
public class DialogButton extends Button {

    public DialogButton(Context context) {
        super(context);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so disabled is checked before
        // pressed and the empty set comes last as the fallback; putting the empty set first would
        // hide the other two.
        background.addState(new int[] {-android.R.attr.state_enabled}, new ColorDrawable(0xFFB0BEC5));
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF0D47A1));
        background.addState(new int[0], new ColorDrawable(0xFF1976D2));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        // dpToPx uses the system display density, so 44 dp is 66 px at density 1.5.
        setMinHeight(UiUtil.dpToPx(44));
    }
}
