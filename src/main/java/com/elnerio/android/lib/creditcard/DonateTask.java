/*
 * Clears the user's stored pattern by sending a SetPinRequest with a null pattern in the
 * background. On success it removes IS_PIN_SET and moves from the pattern screen to the card form
 * (step 2); on failure it shows an error, and the pattern screen stays.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.SetPinRequest;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.ProgressTask;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;

/**
 * The blocked action of the pattern check: the server forgets the user's pattern and the card form
 * (step 2) opens.
 */
final class DonateTask extends ProgressTask {

    private final PatternCheckDialog screen;

    DonateTask(PatternCheckDialog screen, Context context) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected Object runInBackground(Object[] params) throws ApiException {
        return new SetPinRequest(context, null).execute();
    }

    @Override
    protected void onSuccess(Object result) {
        // Removed so that Pay on the fund source step no longer leads to the pattern check (step
        // 7).
        AppConfig.getInstance().remove("IS_PIN_SET");
        screen.navigateToNext(2);
    }

    @Override
    protected void onFailure() {
        ScreenNavigator.getInstance().showError(ResourceUtil.getString(R.string.error_default_message));
    }
}
