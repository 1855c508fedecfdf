/*
 * A plain dialog built entirely in the constructor: a coloured title, a separator, the message, an
 * optional view passed in by the caller and an OK button that only closes the dialog. The help
 * flag does nothing but choose the title colour. The dialog keeps no state after construction.
 */
package com.elnerio.android.lib.creditcard;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.ui.widget.DialogButton;
import com.elnerio.android.lib.ui.widget.SeparatorView;
import com.elnerio.android.lib.util.UiUtil;

/**
 * A title, a message, an optional view below them and an OK button that closes the dialog. A help
 * message has a blue title, an error a red one.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    public MessageDialog(Context context, String title, String message, boolean help, View content) {
        super(context);
        // Requested before setContentView, because Android accepts window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = UiUtil.dpToPx(10);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(-1118482);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        // The help flag picks blue for the title; otherwise the title is red, as for an error.
        titleView.setTextColor(help ? 0xFF1976D2 : 0xFFD32F2F);
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView);
        layout.addView(new SeparatorView(context, false), LinearLayout.LayoutParams.FILL_PARENT, 1);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        messageView.setTextColor(-14541025);
        messageView.setPadding(padding, padding, padding, padding);
        layout.addView(messageView);
        // A null view adds nothing, so the OK button then sits straight under the message.
        if (content != null) {
            layout.addView(content);
        }

        DialogButton okButton = new DialogButton(context);
        okButton.setText(ResourceUtil.getString(R.string.ok));
        okButton.setOnClickListener(this);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.setMargins(padding, padding, padding, padding);
        layout.addView(okButton, okParams);
        // The content is set 280 dp wide and as high as it needs to be.
        setContentView(layout, new LinearLayout.LayoutParams(UiUtil.dpToPx(280), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        // Every tap on OK only closes the dialog; any dismiss listener the caller has set still
        // runs.
        dismiss();
    }
}
