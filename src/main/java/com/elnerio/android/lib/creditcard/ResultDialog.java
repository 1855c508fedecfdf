/*
 * Reads the payment answer kept in AppConfig and shows a paid or not-paid message from its paid
 * flag. On OK it returns that answer to the calling activity, then clears the navigator.
 */
package com.elnerio.android.lib.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;

import org.json.JSONObject;

/**
 * Step 6: whether the payment went through. Closing it hands the answer to the merchant app as the
 * activity's result and clears the checkout.
 */
public final class ResultDialog extends FormDialog implements View.OnClickListener {

    private final JSONObject result;

    public ResultDialog() {
        Object answer = AppConfig.getInstance().get("PAYMENT_RESULT");
        // A missing or non-JSON answer becomes an empty object, whose paid flag reads false, so
        // the dialog shows the failure text and returns RESULT_CANCELED.
        result = answer instanceof JSONObject ? (JSONObject) answer : new JSONObject();
        initLayout();
    }

    @Override
    protected String getDialogName() {
        return "ResultDialog";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(true);
        addText(layout, ResourceUtil.getString(result.optBoolean("paid") ? R.string.payment_done : R.string.payment_not_done));
        addButton(layout, ResourceUtil.getString(R.string.ok), this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // The navigator's context must be an Activity or this cast throws.
        Activity activity = (Activity) ScreenNavigator.getInstance().getContext();
        activity.setResult(result.optBoolean("paid") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("PAYMENT_RESULT", result.toString()));
        // Done after setResult, so the result is set before the checkout is cleared.
        ScreenNavigator.getInstance().clear();
    }
}
