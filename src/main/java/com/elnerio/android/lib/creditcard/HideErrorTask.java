package com.elnerio.android.lib.creditcard;

/**
 * Clears the wrong pattern shown on a {@link PatternCheckDialog}, so the next try starts blank.
 */
final class HideErrorTask implements Runnable {

    private final PatternCheckDialog screen;

    HideErrorTask(PatternCheckDialog screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Touches a view, so this has to run on the UI thread.
        screen.pattern.clearPattern();
    }
}
