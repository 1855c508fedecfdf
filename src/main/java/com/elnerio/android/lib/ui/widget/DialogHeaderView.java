/*
 * Builds a vertical layout holding one single-line TextView with the secure payment string, padded
 * 10 dp on each side, and optionally a SeparatorView under it; the text side comes from
 * AppConfig's right-to-left flag.
 */
package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.util.UiUtil;

/**
 * The "Secure payment" title of a checkout dialog, lined up for right-to-left text, with a
 * separator below it when asked.
 */
public class DialogHeaderView extends LinearLayout {

    public DialogHeaderView(Context context, boolean withSeparator) {
        super(context);
        setOrientation(VERTICAL);
        int padding = UiUtil.dpToPx(10);
        TextView header = new TextView(context);
        header.setText(ResourceUtil.getString(R.string.secure_payment));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        header.setTextColor(-14541025);
        header.setPadding(padding, padding, padding, padding);
        header.setSingleLine();
        // The gravity is chosen once, when the view is built, so a later change to the
        // right-to-left setting does not move existing headers.
        header.setGravity(AppConfig.getInstance().isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT);
        addView(header, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        if (withSeparator) {
            // The separator is 1 raw pixel high, not dp, and uses the non-light colour.
            addView(new SeparatorView(context, false), LayoutParams.FILL_PARENT, 1);
        }
    }
}
