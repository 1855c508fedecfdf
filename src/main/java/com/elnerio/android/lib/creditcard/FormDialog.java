package com.elnerio.android.lib.creditcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.support.Analytics;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.ui.widget.DialogButton;
import com.elnerio.android.lib.ui.widget.DialogHeaderView;
import com.elnerio.android.lib.util.UiUtil;

/**
 * A step of the checkout: a dialog whose content view the subclass builds. Showing it is tracked as
 * a page view; the activity's pause and the dialog's dismissal reach its onPause() and onDismiss().
 */
public abstract class FormDialog extends Dialog {

    /**
     * The FormDialog shown last and not yet dismissed. It is static, so there is one per process.
     */
    private static FormDialog shownDialog;
    private final LinearLayout.LayoutParams layoutParams;

    public FormDialog(Context context, LinearLayout.LayoutParams layoutParams) {
        super(context);
        this.layoutParams = layoutParams;
        // This has to come before setContentView(), which initLayout() calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The listener is set here, so every dismissal reaches onDismiss(): dismiss(), back, or a
        // touch outside.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback can arrive after the next step has already shown and taken
                // the slot. So the slot is cleared only if it still points here.
                if (shownDialog == FormDialog.this) {
                    shownDialog = null;
                }
                FormDialog.this.onDismiss();
            }
        });
    }

    /**
     * A step screen of the checkout's usual size: 290 dp wide, as high as its content.
     */
    protected FormDialog() {
        // Needs ScreenNavigator attached to the activity first; CheckoutActivity does this in
        // onCreate.
        this(ScreenNavigator.getInstance().getContext(), new LinearLayout.LayoutParams(UiUtil.dpToPx(290),
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Calls onPause() on the FormDialog on screen, if any; the activity calls this when it pauses.
     */
    public static void pauseShown() {
        if (shownDialog != null) {
            shownDialog.onPause();
        }
    }

    /**
     * @return the name under which showing this dialog is tracked
     */
    protected abstract String getDialogName();

    /**
     * @return the content view, built anew
     */
    protected abstract View buildLayout();

    /**
     * Builds the content view and sets it at the dialog's size.
     */
    public final void initLayout() {
        // Each call builds a new view, which replaces the previous one.
        setContentView(buildLayout(), layoutParams);
        // A plain background without the theme's insets, so the window is just the dialog's size.
        getWindow().setBackgroundDrawable(new ColorDrawable(-1118482));
        // Applied to the window as well, so the window takes the 290 dp width and the content
        // height.
        getWindow().setLayout(layoutParams.width, layoutParams.height);
    }

    public void onPause() {
    }

    public void onDismiss() {
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so pauseShown() reaches this dialog. ConfirmDialog, for example,
        // is tracked as "/ConfirmDialog".
        shownDialog = this;
        Analytics.trackPageView("/" + getDialogName());
    }

    /**
     * Closes this step and opens the given one.
     */
    protected final void navigateToNext(int step) {
        // Dismissed first, so only one step is on screen at a time.
        dismiss();
        ScreenNavigator.getInstance().showStep(step, false);
    }

    /**
     * @return a column for a step screen, holding the payment summary (when asked) and the header
     */
    protected final LinearLayout newStepLayout(boolean withSummary) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(-1118482);
        // The summary goes above the header.
        if (withSummary) {
            layout.addView(new CardSummaryView(getContext()));
        }
        layout.addView(new DialogHeaderView(getContext(), true));
        return layout;
    }

    protected final TextView addText(LinearLayout layout, String text) {
        TextView textView = new TextView(getContext());
        int padding = UiUtil.dpToPx(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setTextColor(-14541025);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        layout.addView(textView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    protected final DialogButton addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        DialogButton button = new DialogButton(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = UiUtil.dpToPx(10);
        // There is no top margin; each button's 10 dp bottom margin spaces the stacked buttons.
        params.setMargins(margin, 0, margin, margin);
        layout.addView(button, params);
        return button;
    }
}
