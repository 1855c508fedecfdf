package com.elnerio.android.lib.creditcard;

import android.view.View;

/**
 * Shows the saved-pattern confirmation on the {@link PinScreen} for a moment, then opens the
 * pattern check (step 7).
 */
final class PinConfirmTask implements Runnable {

    private final PinScreen screen;
    private final View confirmLayout;

    PinConfirmTask(PinScreen screen, View confirmLayout) {
        this.screen = screen;
        this.confirmLayout = confirmLayout;
    }

    void execute() {
        confirmLayout.setVisibility(View.VISIBLE);
        // The task posts itself, so run() fires 1.5 s after the confirmation becomes visible.
        confirmLayout.postDelayed(this, 1500);
    }

    @Override
    public void run() {
        // The screen may have closed during the delay, and only a showing screen moves on to step
        // 7.
        if (screen.isShowing()) {
            screen.navigateToNext(7);
        }
    }
}
