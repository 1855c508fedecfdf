/*
 * A step screen that shows the selected fund source with a pay button and a button to change the
 * card. buildLayout reads SELECTED_FUND_SOURCE from AppConfig. For a card it shows the brand icon
 * and the last four digits; for any other source it shows that source's icon and the PayPal label.
 * onClick sends the change button to the card form, and any other click to the step that the
 * pattern flags choose.
 */
package com.elnerio.android.lib.creditcard;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.ui.widget.DialogButton;
import com.elnerio.android.lib.util.UiUtil;

/**
 * Step 1: the selected fund source, with Pay and a button to change the card.
 */
public final class FundSourceDialog extends FormDialog implements View.OnClickListener {

    private DialogButton changeButton;


    @Override
    protected String getDialogName() {
        return "FundSourceDialog";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(true);
        addText(layout, ResourceUtil.getString(R.string.pay_with));
        FundSource source = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
        LinearLayout sourceRow = new LinearLayout(getContext());
        sourceRow.setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiUtil.dpToPx(10);
        sourceRow.setPadding(padding, 0, padding, padding);
        layout.addView(sourceRow);
        ImageView icon = new ImageView(getContext());
        sourceRow.addView(icon, UiUtil.dpToPx(80), UiUtil.dpToPx(50));
        if (source instanceof CreditCard) {
            CreditCard card = (CreditCard) source;
            // A card of no known brand has no subtype and shows the card back.
            icon.setImageBitmap(ResourceUtil.getBitmap(card.getSubtype() == null ? R.drawable.card_back
                    : card.getLargeIconResId()));
            // Shows four bullet dots and then the last four digits, for example •••• 4242.
            addText(sourceRow, "\u2022\u2022\u2022\u2022 " + card.getLastFourDigits());
        } else {
            // Every source that is not a card is labelled PayPal.
            icon.setImageBitmap(ResourceUtil.getBitmap(source.getLargeIconResId()));
            addText(sourceRow, ResourceUtil.getString(R.string.paypal));
        }
        addButton(layout, ResourceUtil.getString(R.string.pay_now), this);
        changeButton = addButton(layout, ResourceUtil.getString(R.string.change_card), this);
        layout.addView(new FooterView(getContext()));
        return layout;
    }

    @Override
    public void onClick(View view) {
        if (view == changeButton) {
            // Only a card entered in this checkout has its number, so only such a card fills the form.
            Object source = AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
            dismiss();
            // This step is dismissed before the card form (step 2) opens.
            ScreenNavigator.getInstance().showStep(2,
                    source instanceof CreditCard && ((CreditCard) source).getNumber() != null);
        } else if (AppConfig.getInstance().getBoolean("IS_PIN_SET")) {
            navigateToNext(7);
        } else if (AppConfig.getInstance().getBoolean("MANDATORY_PATTERN")) {
            navigateToNext(9);
        } else {
            navigateToNext(4);
        }
    }
}
