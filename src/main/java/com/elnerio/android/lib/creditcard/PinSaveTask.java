package com.elnerio.android.lib.creditcard;

import android.content.Context;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.SetPinRequest;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.ProgressTask;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.view.pattern.PatternState;

/**
 * Controller for the PIN save task that is invoked when user needs
 * to create and confirm a new pattern on {@link PinScreen}.
 */
final class PinSaveTask extends ProgressTask {

    private PinScreen screen;

    /**
     * Standard constructor
     *
     * @param screen the screen whose pattern is saved
     */
    protected PinSaveTask(PinScreen screen, Context context) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected Object runInBackground(Object[] params) throws ApiException {
        return ((SetPinRequest[]) params)[0].execute();
    }

    @Override
    protected void onFailure() {
        ScreenNavigator.getInstance().showError(ResourceUtil.getString(R.string.error_default_message));
    }

    @Override
    protected void onSuccess(Object result) {
        // The flag is set only after the server accepts the pattern, then the screen moves to
        // confirmation.
        AppConfig.getInstance().put("IS_PIN_SET", true);
        PinScreen.resetPattern(screen, screen.pattern);
        new PinConfirmTask(screen, screen.confirmLayout).execute();
    }

    @Override
    protected void onPreExecute() {
        // The pattern is marked correct before the request so it shows as accepted while the
        // progress runs.
        screen.pattern.setDisplayMode(PatternState.Correct);
        super.onPreExecute();
    }
}
