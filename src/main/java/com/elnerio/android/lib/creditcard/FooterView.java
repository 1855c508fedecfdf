/*
 * Builds a fixed vertical strip: a one-pixel separator and, under it, a small grey note from the
 * footer text resource, centred. It keeps no state after construction.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.ui.widget.SeparatorView;
import com.elnerio.android.lib.util.UiUtil;

/**
 * The bottom line of a checkout dialog: a separator and a small note that the details travel
 * encrypted.
 */
public final class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Full width and one pixel high, with a 10 dp gap above it so the line stands clear of the
        // content before it.
        LayoutParams separatorParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        separatorParams.topMargin = UiUtil.dpToPx(10);
        addView(new SeparatorView(context, false), separatorParams);
        TextView note = new TextView(context);
        note.setText(ResourceUtil.getString(R.string.footer_text));
        // Sized in sp, so the note follows the user's font scale.
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        note.setTextColor(0xFF757575);
        note.setGravity(Gravity.CENTER_HORIZONTAL);
        note.setPadding(0, UiUtil.dpToPx(5), 0, UiUtil.dpToPx(5));
        addView(note, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
