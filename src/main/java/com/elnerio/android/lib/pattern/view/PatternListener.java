package com.elnerio.android.lib.pattern.view;

import java.util.List;

/**
 * Told the pattern that the user drew when the finger leaves the {@link PatternView}.
 */
public interface PatternListener {

    /**
     * @param cellList the {@link PatternView.Cell}s in the order they were drawn
     */
    void onPatternDrawn(List cellList);
}
