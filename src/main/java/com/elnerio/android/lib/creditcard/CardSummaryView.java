/*
 * Builds a header row showing the merchant's logo and name above a pay label and a formatted
 * amount, and in sandbox mode lays a translucent sticker over the top-right corner. Everything is
 * read from AppConfig once in the constructor, so later changes to the amount or to the selected
 * fund source do not update a view that already exists. A RelativeLayout wraps the row so that the
 * sticker can overlap it instead of taking space beside it.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.util.StringUtil;
import com.elnerio.android.lib.util.UiUtil;

/**
 * Shows the merchant's logo and name and the amount to pay.
 */
public final class CardSummaryView extends LinearLayout {

    public CardSummaryView(Context context) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setPadding(UiUtil.dpToPx(10), UiUtil.dpToPx(5), UiUtil.dpToPx(10), UiUtil.dpToPx(5));
        container.addView(rowLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView logoImage = new ImageView(getContext());
        // The logo is decoded by UiUtil from the merchant data and shown in a fixed 60dp square.
        logoImage.setImageDrawable(new BitmapDrawable(
                UiUtil.decodeBitmap(AppConfig.getInstance().getMerchantInfo().getLogo())));
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(UiUtil.dpToPx(60), UiUtil.dpToPx(60));
        logoParams.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(logoImage, logoParams);

        LinearLayout colLayout = new LinearLayout(getContext());
        colLayout.setPadding(10, 0, 0, 0);
        colLayout.setOrientation(LinearLayout.VERTICAL);
        colLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.addView(colLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView merchantTextView = new TextView(getContext());
        merchantTextView.setText(AppConfig.getInstance().getMerchantInfo().getName());
        merchantTextView.setTextColor(-14541025);
        merchantTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        merchantTextView.setTypeface(Typeface.DEFAULT_BOLD);
        colLayout.addView(merchantTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The paypal amount and currency are used only when a paypal source exists and the
        // selected source is a PayPalFundSource; every other case, including no selection, falls
        // back to PAY_AMOUNT and CURRENCY_CODE.
        FundSource selectedFundSource = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");

        double amount;
        String currencyCode;

        PayPalFundSource paypal = AppConfig.getInstance().getPaypal();
        if (paypal != null && selectedFundSource != null && selectedFundSource instanceof PayPalFundSource) {
            amount = paypal.getAmount();
            currencyCode = paypal.getCurrencyCode();
        } else {
            amount = AppConfig.getInstance().getDouble("PAY_AMOUNT");
            currencyCode = AppConfig.getInstance().getString("CURRENCY_CODE");
        }
        LinearLayout payRowLayout = new LinearLayout(getContext());
        payRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        colLayout.addView(payRowLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView payToTextView = new TextView(getContext());
        payToTextView.setText(ResourceUtil.getString(R.string.pay_prefix));
        payToTextView.setTextColor(-14541025);
        payToTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        payToTextView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView payAmountTextView = new TextView(getContext());
        // StringUtil formats the amount together with its currency code into the text shown after
        // the pay label.
        payAmountTextView.setText(StringUtil.formatAmount(amount, currencyCode));
        payAmountTextView.setTextColor(-14541025);
        payAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        // When isRightToLeft is set, the children are added in reverse order, amount first and
        // label second.
        if (AppConfig.getInstance().isRightToLeft()) {
            payRowLayout.addView(payAmountTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            payRowLayout.addView(payToTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            payRowLayout.addView(payToTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            payRowLayout.addView(payAmountTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        if (AppConfig.getInstance().getBoolean("IS_SANDBOX")) {
            ImageView sandboxSticker = new ImageView(getContext());
            sandboxSticker.setImageBitmap(ResourceUtil.getBitmap(R.drawable.sandbox));
            // ImageView.setAlpha(int) takes a value from 0 to 255, so 80 leaves the sticker about
            // 31% opaque.
            sandboxSticker.setAlpha(80);
            RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(UiUtil.dpToPx(70),
                    UiUtil.dpToPx(70));
            // Pinned to the container's top-right corner, over the logo row.
            stickerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            stickerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sandboxSticker.bringToFront();
            container.addView(sandboxSticker, stickerParams);
        }
        // The container is the only child this view adds.
        super.addView(container);
    }
}
