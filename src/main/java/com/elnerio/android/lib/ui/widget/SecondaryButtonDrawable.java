package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Background of a secondary button: dark grey, darker when pressed and light grey when disabled, so
 * the white text of a DialogButton stays readable on it.
 */
public class SecondaryButtonDrawable extends StateListDrawable {

    public SecondaryButtonDrawable() {
        // Disabled goes first because the first matching state wins. The empty set is the
        // fallback.
        addState(new int[] {-android.R.attr.state_enabled}, new ColorDrawable(0xFFCFD8DC));
        addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF37474F));
        addState(new int[0], new ColorDrawable(0xFF607D8B));
    }
}
