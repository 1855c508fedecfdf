/*
 * Runs a PatternCheckRequest in the background as a ProgressTask and updates the
 * PatternCheckDialog it was given. On success, it marks the pattern correct and enables the pay
 * button; on failure, it marks the pattern wrong, clears it and counts the attempt in the dialog's
 * count field.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.request.PatternCheckRequest;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.ProgressTask;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.view.pattern.PatternState;

/**
 * Controller for the pattern check task that is invoked when user
 * needs to confirm pattern on {@link PatternCheckDialog}.
 */
final class PatternCheckTask extends ProgressTask {

    private PatternCheckDialog screen;

    /**
     * Standard constructor
     *
     * @param screen the dialog whose pattern is checked
     */
    PatternCheckTask(PatternCheckDialog screen, Context context) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected Object runInBackground(Object[] params) throws ApiException {
        // params must be a PatternCheckRequest array; only its first element is executed.
        return ((PatternCheckRequest[]) params)[0].execute();
    }

    @Override
    protected void onFailure() {
        screen.pattern.setDisplayMode(PatternState.Wrong);
        PatternCheckDialog.resetPattern(screen, screen.pattern);
        // count is tested before the increment below, so at 3 the retry message still shows, and
        // the next failure, at 4, turns the pay button into the blocked action with ID 72.
        if (screen.count < 4) {
            screen.incorrectText.setText(ResourceUtil.getString(R.string.incorrect_pattern_text));
            new PatternRetryTask(screen, screen.incorrectLayout).execute();
        } else {
            screen.payButton.setText(ResourceUtil.getString(R.string.pattern_blocked_text));
            screen.payButton.setId(72);
            screen.payButton.setEnabled(true);
            new PatternRetryTask(screen, screen.hintLayout).execute();
        }
        ++screen.count;
    }

    @Override
    protected void onSuccess(Object result) {
        screen.pattern.setDisplayMode(PatternState.Correct);
        screen.payButton.setEnabled(true);
    }
}
