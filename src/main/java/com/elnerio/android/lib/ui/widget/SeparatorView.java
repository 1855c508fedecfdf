package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * A thin line between parts of a dialog; light for dark backgrounds, dark grey otherwise. Its size
 * comes from the layout params it is added with.
 */
public class SeparatorView extends View {

    public SeparatorView(Context context, boolean light) {
        super(context);
        // Opaque white when light, opaque grey otherwise.
        setBackgroundColor(light ? 0xFFFFFFFF : 0xFFBDBDBD);
    }
}
