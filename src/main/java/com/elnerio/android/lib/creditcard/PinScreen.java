/*
 * Lays out an instruction text above a centred pattern grid, with a confirmation label stacked
 * over the grid, and reacts to each drawn pattern. A pattern shorter than four cells is shown as
 * wrong and wiped after two seconds through one shared Runnable; a longer one is turned into a
 * digit string and handed to PinSaveTask. The pending wipe is cancelled when the screen pauses or
 * is dismissed.
 */
package com.elnerio.android.lib.creditcard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.SetPinRequest;
import com.elnerio.android.lib.pattern.view.PatternListener;
import com.elnerio.android.lib.pattern.view.PatternView;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.view.pattern.PatternState;

import java.util.List;

/**
 * Step 3: the user draws a new payment pattern, the server keeps it (PinSaveTask), a confirmation
 * shows and the pattern check (step 7) opens.
 */
public final class PinScreen extends FormDialog implements PatternListener {

    PatternView pattern;
    TextView confirmLayout;
    private TextView instruction;

    /**
     * One shared instance, so removeCallbacks in resetPattern, onPause and onDismiss can find the
     * pending wipe.
     */
    private final Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            pattern.clearPattern();
        }
    };


    /**
     * Clears the drawn pattern after a moment; a newer call restarts the delay.
     */
    static void resetPattern(PinScreen screen, PatternView pattern) {
        // Removing first keeps at most one wipe pending: for two short tries 500 ms apart, the
        // wipe comes 2000 ms after the second, not the first.
        pattern.removeCallbacks(screen.clearPatternTask);
        pattern.postDelayed(screen.clearPatternTask, 2000);
    }

    @Override
    protected String getDialogName() {
        return "PinScreen";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(false);
        instruction = addText(layout, ResourceUtil.getString(R.string.draw_new_pattern));
        RelativeLayout patternArea = new RelativeLayout(getContext());
        layout.addView(patternArea);
        pattern = new PatternView(getContext());
        pattern.setOnPatternListener(this);
        RelativeLayout.LayoutParams patternParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        patternParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        patternArea.addView(pattern, patternParams);

        confirmLayout = new TextView(getContext());
        confirmLayout.setText(ResourceUtil.getString(R.string.pattern_saved));
        confirmLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0F);
        confirmLayout.setTypeface(Typeface.DEFAULT_BOLD);
        confirmLayout.setTextColor(0xFF2E7D32);
        confirmLayout.setShadowLayer(1.5F, 1.5F, 1.5F, Color.WHITE);
        confirmLayout.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps its space; centred in the same RelativeLayout, it sits
        // over the grid when shown.
        confirmLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        confirmParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        patternArea.addView(confirmLayout, confirmParams);
        return layout;
    }

    @Override
    public void onPatternDrawn(List cellList) {
        // Example: a three-dot stroke is rejected here and never reaches the server.
        if (cellList.size() < 4) {
            pattern.setDisplayMode(PatternState.Wrong);
            resetPattern(this, pattern);
            instruction.setText(ResourceUtil.getString(R.string.pattern_short));
            return;
        }
        // Restores the normal instruction in case a short-pattern message was showing.
        instruction.setText(ResourceUtil.getString(R.string.draw_new_pattern));
        new PinSaveTask(this, getContext()).execute(new SetPinRequest(getContext(), PatternView.patternToString(cellList)));
    }

    @Override
    public void onPause() {
        // Stops a queued wipe from running once the screen is paused.
        pattern.removeCallbacks(clearPatternTask);
    }

    @Override
    public void onDismiss() {
        // Same cancellation as onPause, for a dismissed screen.
        pattern.removeCallbacks(clearPatternTask);
    }
}
