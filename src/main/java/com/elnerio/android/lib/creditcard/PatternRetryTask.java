package com.elnerio.android.lib.creditcard;

import android.view.View;

/**
 * Shows a message layout over a pattern screen for a moment, then hides it again.
 */
final class PatternRetryTask implements Runnable {

    private final FormDialog screen;
    private final View layout;

    PatternRetryTask(FormDialog screen, View layout) {
        this.screen = screen;
        this.layout = layout;
    }

    void execute() {
        layout.setVisibility(View.VISIBLE);
        // Stays visible for 2000 ms, that is 2 s.
        layout.postDelayed(this, 2000);
    }

    @Override
    public void run() {
        // Skipped once the screen has closed.
        if (screen.isShowing()) {
            layout.setVisibility(View.INVISIBLE);
        }
    }
}
