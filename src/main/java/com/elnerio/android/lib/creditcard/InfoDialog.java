package com.elnerio.android.lib.creditcard;

import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.util.StringUtil;

/**
 * Step 5: the message that the server's answer carried (kept as "INFO_MESSAGE" by PaymentTask); OK
 * goes back to the fund source (step 1).
 */
public final class InfoDialog extends FormDialog implements View.OnClickListener {

    public InfoDialog() {
        initLayout();
    }

    @Override
    protected String getDialogName() {
        return "InfoDialog";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(true);
        // The message stays stored after this step; the next refused payment overwrites it.
        String message = AppConfig.getInstance().getString("INFO_MESSAGE");
        // A null or empty message, as from an exception without one, shows the default error text.
        addText(layout, StringUtil.isEmpty(message) ? ResourceUtil.getString(R.string.error_default_message) : message);
        addButton(layout, ResourceUtil.getString(R.string.ok), this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // OK goes back to step 1 with the same source, ready for another try or a change.
        navigateToNext(1);
    }
}
