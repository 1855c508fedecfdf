package com.elnerio.android.lib.view.pattern;

/**
 * How a drawn pattern is shown once it has been judged.
 */
public enum PatternState {
    /**
     * Only two outcomes of a judged pattern.
     */
    Correct, Wrong
}
