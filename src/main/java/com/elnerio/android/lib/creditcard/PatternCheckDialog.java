/*
 * Shows a fixed-width dialog where the user draws an unlock pattern and then confirms a payment.
 * buildLayout() creates the view tree and keeps references to the pattern view, buttons and
 * message overlays; reset() then wires the listeners, so it must run after buildLayout(). A drawn
 * pattern that is too short shows the error overlay and schedules it to hide after two seconds. A
 * long enough pattern is turned into a string key and sent in a PatternCheckRequest. A pay click
 * sends that key, with the amount, currency and request id fixed when the dialog was constructed,
 * in a card or a generic payment request.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.view.pattern.PatternState;
import com.elnerio.android.lib.pattern.view.PatternListener;
import com.elnerio.android.lib.pattern.view.PatternView;
import com.elnerio.android.lib.request.AccountPaymentRequest;
import com.elnerio.android.lib.request.PatternCheckRequest;
import com.elnerio.android.lib.request.PaymentRequest;
import com.elnerio.android.lib.support.Analytics;
import com.elnerio.android.lib.util.UiUtil;
import com.elnerio.android.lib.support.ExternalPrefs;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.util.StringUtil;
import com.elnerio.android.lib.ui.widget.HelpIconDrawable;
import com.elnerio.android.lib.ui.widget.SeparatorView;
import com.elnerio.android.lib.ui.widget.DialogButton;

import java.util.List;
import java.util.UUID;

/**
 * Acts as its own click listener for the help and pay buttons and as the pattern view's listener,
 * once reset() has registered it.
 */
public class PatternCheckDialog extends FormDialog implements View.OnClickListener, PatternListener {
    static final String TAG = PatternCheckDialog.class.getSimpleName();
    /**
     * Set to zero by reset().
     */
    int count;
    DialogButton payButton;
    PatternView pattern;
    /**
     * Holds the string form of the last pattern that met the minimum length; reset() clears it to
     * null, and both payment requests carry it.
     */
    private String patternKey;

    TextView incorrectText;
    LinearLayout incorrectLayout;
    LinearLayout hintLayout;

    private ImageButton helpButton;

    /**
     * The help and pay values are set as view ids in buildLayout() and matched as case labels in
     * onClick(), so each pair has to stay equal. They must also stay different from the layout ids
     * 73 to 76.
     */
    private final int helpId = 70;
    private final int payId = 71;
    private final int donateId = 72;

    /**
     * Stays 0 until reset() sets it, so before that no pattern is too short.
     */
    private int minPatternSize;
    private double amount;
    private String currency;
    /**
     * Generated once per dialog instance, so every payment request sent from the same dialog
     * carries the same id.
     */
    private String requestId;
    
    /**
     * One shared runnable, so a pending hide can be found and cancelled by reference.
     */
    private Runnable hideErrorTask = new HideErrorTask(this);

    /**
     * Removing the runnable before posting it means repeated wrong patterns restart the two-second
     * window instead of queuing several hides. For example, two errors one second apart hide the
     * message three seconds after the first.
     */
    private void scheduleHide(PatternView pattern){
    	pattern.removeCallbacks(hideErrorTask);
    	pattern.postDelayed(hideErrorTask, 2000);
    }

    /**
     * Package-level static entry point that lets other classes restart the hide timer for a given
     * dialog.
     */
    static void resetPattern(PatternCheckDialog screen, PatternView pattern) {
    	screen.scheduleHide(pattern);
    }
    
    public PatternCheckDialog() {
        // The width is fixed at 290 dp; the height wraps, so the dialog grows with its content.
        super(ScreenNavigator.getInstance().getContext(), new LinearLayout.LayoutParams(UiUtil.dpToPx(290), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Amount and currency are read once here, so later changes to AppConfig do not affect an
        // open dialog.
        this.amount = AppConfig.getInstance().getDouble("PAY_AMOUNT");
        this.currency = AppConfig.getInstance().getString("CURRENCY_CODE");
        // A random UUID string, unique to this instance.
        this.requestId = UUID.randomUUID().toString();
    }

    @Override
    public final void onPatternDrawn(List cellList) {
        // For example, a 3-cell pattern with the minimum of 4 sets the wrong-pattern display,
        // starts the hide timer, replaces the message with the too-short text and runs the retry
        // task. It returns without storing a key or sending a check request.
        if (cellList.size() < minPatternSize) {
            pattern.setDisplayMode(PatternState.Wrong);
            scheduleHide(pattern);
            incorrectText.setText(ResourceUtil.getString(R.string.pattern_short));
            new PatternRetryTask(this, incorrectLayout).execute();
            return;
        }
        // The key is stored before the check runs, so a later pay click sends this pattern.
        patternKey = PatternView.patternToString(cellList);
        new PatternCheckTask(this, getContext()).execute(new PatternCheckRequest(ScreenNavigator.getInstance().getContext(), patternKey));
    }

    @Override
    public final void onPause() {
    	// Cancels the pending hide so it does not run while the dialog is paused. This touches
    	// pattern, so buildLayout() must already have run.
    	pattern.removeCallbacks(hideErrorTask);
    }

    @Override
    public final void onDismiss() {
    	// Cancels the pending hide on dismissal, for the same reason as onPause().
    	pattern.removeCallbacks(hideErrorTask);
    }

    /**
     * Puts the dialog back in its initial state: no attempts counted, messages hidden, pay
     * disabled until a pattern is accepted, and the stored pattern cleared. Views are touched
     * here, so this must run after buildLayout() has built them.
     */
    public final void reset() {
        count = 0;
        incorrectLayout.setVisibility(View.INVISIBLE);
        hintLayout.setVisibility(View.INVISIBLE);
        // The listeners are attached here rather than in buildLayout(), so clicks and drawn
        // patterns are ignored until reset() runs.
        helpButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payButton.setEnabled(false);
        // Only the label changes; the button keeps payId, so a click still takes the payment
        // branch in onClick().
        if (AppConfig.getInstance().getBoolean("DONATE_TEXT")) {
            payButton.setText(ResourceUtil.getString(R.string.donate));
        }
        patternKey = null;
        // Sets the shortest pattern, in cells, that onPatternDrawn() will send for checking.
        minPatternSize = 4;
        pattern.setOnPatternListener(this);
    }

    @Override 
	protected final String getDialogName() {
		return "PatternCheckDialog";
	}
	

    @Override
    protected final View buildLayout() {
        // The root is a RelativeLayout, so its children are stacked through BELOW rules on view
        // ids rather than by insertion order.
        RelativeLayout backgroundLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fillParams.gravity = Gravity.CENTER_HORIZONTAL;
        backgroundLayout.setLayoutParams(fillParams);
        backgroundLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // A packed ARGB colour; it is negative because its alpha byte sets the sign bit of the
        // int. The same form is used for the text colours below.
        backgroundLayout.setBackgroundColor(-1118482);
        
        int padding = UiUtil.dpToPx(10);
        TextView header = new TextView(getContext());
        header.setId(75);
        header.setText(ResourceUtil.getString(R.string.secure_payment));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        header.setTextColor(-14541025);
        header.setPadding(padding, padding, padding, padding);
        header.setSingleLine();
        // A LinearLayout params object is passed to a RelativeLayout, which replaces it with its
        // own params of the same width and height. With no positioning rule the header sits at the
        // top and anchors the chain.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right-aligned, so the header lines up with right-to-left text.
        if (AppConfig.getInstance().isRightToLeft()) {
            header.setGravity(Gravity.RIGHT);
        }
        backgroundLayout.addView(header, headerParams);
        
        SeparatorView separator = new SeparatorView(getContext(), false);
        separator.setId(76);
        // Height is 1 raw pixel, not converted from dp.
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
        // Each view is placed below the id of the one before it,
        // giving the chain header 75, separator 76, inner row 73, then the pattern area. Changing
        // one of these ids breaks the stacking.
        separatorParams.addRule(RelativeLayout.BELOW, 75);
        backgroundLayout.addView(separator, separatorParams);
        
        
        LinearLayout inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER_VERTICAL);
        // No bottom padding, so the pattern area sits directly under this row.
        inner.setPadding(UiUtil.dpToPx(10), UiUtil.dpToPx(10), UiUtil.dpToPx(10), 0);
        inner.setId(73);
      
        
        RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        innerParams.addRule(RelativeLayout.BELOW, 76);
        backgroundLayout.addView(inner, innerParams);
        
        int margin = UiUtil.dpToPx(5);
        TextView instruction = new TextView(getContext());
        // Zero width with weight 1 makes the instruction take all spare width in the row, which
        // pushes the help button to the far end.
        LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        instructionParams.setMargins(0, margin, 0, margin);
        instruction.setText(ResourceUtil.getString(R.string.draw_pattern));
        instruction.setTextColor(-14541025);
        instruction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        instruction.setGravity(Gravity.CENTER_VERTICAL);
        inner.addView(instruction, instructionParams);
        
        helpButton = new ImageButton(getContext());
        // The help button is a 30 dp square.
        int helpSize = UiUtil.dpToPx(30);
        RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(helpSize, helpSize);
        helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        helpParams.setMargins(0, margin, 0, margin);
        helpButton.setBackgroundDrawable(new HelpIconDrawable());
        helpButton.setId(helpId);
        inner.addView(helpButton, helpParams);
        
        //Pattern area layout
        RelativeLayout patternArea = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams patternAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        patternAreaParams.addRule(RelativeLayout.BELOW, 73);
        // These paddings are raw pixels, not dp.
        patternArea.setPadding(3, 0, 3, 3);
        backgroundLayout.addView(patternArea, patternAreaParams);
        
        pattern = new PatternView(getContext());
        RelativeLayout.LayoutParams patternParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pattern.setLayoutParams(patternParams);
        // The rules are added after setLayoutParams on the same params object, so they still
        // take effect at layout time.
        patternParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        patternParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pattern.setId(74);
        patternArea.addView(pattern);
        
        payButton = new DialogButton(getContext());
        RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW only resolves against siblings, and this works because the pattern view (id 74)
        // and the pay button share patternArea as their parent.
        payParams.addRule(RelativeLayout.BELOW, 74);
        payButton.setText(ResourceUtil.getString(R.string.pay_now));
        payButton.setId(payId);
        patternArea.addView(payButton, payParams);
        
        //Incorrect msg
        incorrectLayout = new LinearLayout(getContext());
        incorrectLayout.setOrientation(LinearLayout.VERTICAL);
        incorrectLayout.setGravity(Gravity.CENTER);
        // The overlay is centred over the whole pattern area; the 60 dp bottom padding lifts its
        // text upward, away from the pay button. It is added after the pattern, so it draws on top
        // of it.
        incorrectLayout.setPadding(0, 0, 0, UiUtil.dpToPx(60));
        
        
        RelativeLayout.LayoutParams incorrectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        incorrectParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        patternArea.addView(incorrectLayout, incorrectParams);
        
        TextView incorrectTitle = new TextView(getContext());
        incorrectTitle.setShadowLayer(1.5f, 1.5f, 1.5f, Color.WHITE);
        incorrectTitle.setGravity(Gravity.CENTER);
        incorrectTitle.setText(ResourceUtil.getString(R.string.incorrect_pattern_title));
        incorrectTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
        incorrectTitle.setTypeface(Typeface.DEFAULT_BOLD);
        incorrectTitle.setTextColor(-54272);
        incorrectLayout.addView(incorrectTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        incorrectText = new TextView(getContext());
        incorrectText.setShadowLayer(1.5f, 1.5f, 1.5f, Color.WHITE);
        incorrectText.setGravity(Gravity.CENTER);
        incorrectText.setText(ResourceUtil.getString(R.string.incorrect_pattern_text));
        incorrectText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        incorrectText.setTypeface(Typeface.DEFAULT_BOLD);
        incorrectText.setTextColor(-54272);
        RelativeLayout.LayoutParams incorrectTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        incorrectTextParams.topMargin = UiUtil.dpToPx(5);
        incorrectLayout.addView(incorrectText, incorrectTextParams);
        
        //Hint layout
        hintLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        hintLayout.setOrientation(LinearLayout.VERTICAL);
        hintLayout.setGravity(Gravity.CENTER);
        hintLayout.setPadding(0, 0, 0, UiUtil.dpToPx(60));
        patternArea.addView(hintLayout, hintParams);
        
        TextView hintTitle = new TextView(getContext());
        hintTitle.setShadowLayer(1.5f, 1.5f, 1.5f, Color.WHITE);
        hintTitle.setGravity(Gravity.CENTER);
        hintTitle.setText(ResourceUtil.getString(R.string.incorrect_pattern_title));
        hintTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
        hintTitle.setTypeface(Typeface.DEFAULT_BOLD);
        hintTitle.setTextColor(-54272);
        hintLayout.addView(hintTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        return backgroundLayout;
    }

    @Override
    public void onClick(View view) {
        // The cases match the ids set on the views in buildLayout(). Any other id that
        // reaches this listener throws.
        switch (view.getId()) {
            case helpId:
                Analytics.logEvent(PatternCheckDialog.class.getSimpleName(), "btn_Pattern_Check_Help");
                new MessageDialog(getContext(), ResourceUtil.getString(R.string.pattern_check_help_title), 
                		ResourceUtil.getString(R.string.pattern_check_help_text), true, null).show();
                return;
            case payId:
                Analytics.logEvent("PatternCheckDialog", "btn_Pattern_Check");
                // Unlike amount and currency, the fund source is read at click time, so it
                // reflects the current selection.
                FundSource selectedFundSource = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
                // Without a stored private key the dialog shows an error with code 7 and sends no
                // request.
                if (StringUtil.isEmpty(ExternalPrefs.readProperty("PRIVATE_KEY"))) {
                    ScreenNavigator.getInstance().showError(this, ResourceUtil.getString(R.string.external_sto_unavailable), 7);
                    return;
                }
                // A credit card is passed whole in an AccountPaymentRequest. Any other fund source
                // is passed by its id in a generic PaymentRequest.
                if(selectedFundSource instanceof CreditCard){
                	CreditCard accountFundSource = (CreditCard)selectedFundSource;
                	new PaymentTask(this, getContext()).execute(new AccountPaymentRequest(ScreenNavigator.getInstance().getContext(), 
                			accountFundSource, patternKey, 
                			amount, currency, requestId));                
                }else{
	                new PaymentTask(this, getContext()).execute(new PaymentRequest(ScreenNavigator.getInstance().getContext(), 
	                				patternKey, amount, currency, selectedFundSource.getFundSourceId(), requestId));                
                }
                return;
            case donateId:
                // Runs the donate task, without the private key check used by the pay branch.
                new DonateTask(this, getContext()).execute();
                return;
            default:
                throw new RuntimeException(ResourceUtil.getString(R.string.error));
        }
    }
}
