package com.elnerio.android.lib.creditcard;

import android.content.Context;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.request.BaseRequest;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.ProgressTask;

/**
 * Sends a payment request. The answer is kept as "PAYMENT_RESULT" and the result step (6) opens; a
 * refused payment keeps the server's message as "INFO_MESSAGE" and opens the information step (5).
 */
final class PaymentTask extends ProgressTask {

    private final FormDialog screen;

    PaymentTask(FormDialog screen, Context context) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected Object runInBackground(Object[] params) throws ApiException {
        try {
            return ((BaseRequest) params[0]).execute();
        } catch (ApiException e) {
            // Stored before the rethrow, so step 5 can show it. A message of null gives
            // InfoDialog's default text.
            AppConfig.getInstance().put("INFO_MESSAGE", e.getMessage());
            // Rethrown so the task ends as a failure.
            throw e;
        }
    }

    @Override
    protected void onSuccess(Object result) {
        // Kept for the result step to read.
        AppConfig.getInstance().put("PAYMENT_RESULT", result);
        screen.navigateToNext(6);
    }

    @Override
    protected void onFailure() {
        screen.navigateToNext(5);
    }
}
