/*
 * A checkout step that either pays without a pattern or cancels the whole checkout. Its layout
 * holds the payment summary, a confirmation text, a pay button and a cancel button. onClick tells
 * the buttons apart by comparing the view with the stored cancel button. For a payment it reads
 * the selected source, the amount and the currency from AppConfig and hands a request to
 * PaymentTask, which moves on to the result step or the information step.
 */
package com.elnerio.android.lib.creditcard;

import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.request.AccountPaymentRequest;
import com.elnerio.android.lib.request.PaymentRequest;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.ui.widget.DialogButton;

import java.util.UUID;

/**
 * Step 4: pays without a pattern (a card whole, any other source by its id), or cancels the checkout.
 */
public final class ConfirmDialog extends FormDialog implements View.OnClickListener {

    /**
     * Made once for each dialog, so repeated taps on pay in the same dialog send the same request
     * id.
     */
    private final String requestId = UUID.randomUUID().toString();
    private DialogButton cancelButton;

    public ConfirmDialog() {
        // Built in the constructor, so the dialog has its content before it is shown.
        initLayout();
    }

    @Override
    protected String getDialogName() {
        return "ConfirmDialog";
    }

    @Override
    protected View buildLayout() {
        LinearLayout layout = newStepLayout(true);
        addText(layout, ResourceUtil.getString(R.string.confirm_text));
        addButton(layout, ResourceUtil.getString(R.string.pay_now), this);
        cancelButton = addButton(layout, ResourceUtil.getString(R.string.cancel), this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the cancel button, which here can only be the pay button, starts a
        // payment.
        if (view == cancelButton) {
            ScreenNavigator.getInstance().clear();
            return;
        }
        FundSource source = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
        double amount = AppConfig.getInstance().getDouble("PAY_AMOUNT");
        String currency = AppConfig.getInstance().getString("CURRENCY_CODE");
        if (source instanceof CreditCard) {
            // A card is sent as the whole object with a null pattern; any other source, such as
            // PayPal, is sent by its fund source id.
            new PaymentTask(this, getContext()).execute(new AccountPaymentRequest(getContext(), (CreditCard) source,
                    null, amount, currency, requestId));
        } else {
            new PaymentTask(this, getContext()).execute(new PaymentRequest(getContext(), null, amount, currency,
                    source.getFundSourceId(), requestId));
        }
    }
}
