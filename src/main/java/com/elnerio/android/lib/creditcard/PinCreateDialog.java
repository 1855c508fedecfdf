/*
 * Builds a step dialog with one text and two buttons. It keeps a reference to the first button
 * only, and chooses the next step by comparing the clicked view against it.
 */
package com.elnerio.android.lib.creditcard;

import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.ui.widget.DialogButton;

/**
 * Step 9: offers to create a payment pattern (step 3) or to go on without one (step 4).
 */
public final class PinCreateDialog extends FormDialog implements View.OnClickListener {

    private DialogButton createButton;

    public PinCreateDialog() {
        initLayout();
    }

    @Override
    protected String getDialogName() {
        return "PinCreateDialog";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(true);
        addText(layout, ResourceUtil.getString(R.string.create_pattern_text));
        // Kept so onClick can tell it from the second button, whose reference is not stored.
        createButton = addButton(layout, ResourceUtil.getString(R.string.create_pattern), this);
        addButton(layout, ResourceUtil.getString(R.string.not_now), this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Any view other than createButton goes to step 4.
        navigateToNext(view == createButton ? 3 : 4);
    }
}
