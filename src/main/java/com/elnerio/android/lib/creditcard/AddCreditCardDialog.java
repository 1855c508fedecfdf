/*
 * Shows a form dialog that collects a card number, an expiry, a CVV and an owner ID or email,
 * checks them on Next and, if all pass, stores a pending CreditCard in AppConfig under
 * SELECTED_FUND_SOURCE before calling navigateToNext. buildLayout creates the views and assigns
 * the view fields, and setUpFields dereferences them, so it must run after buildLayout.
 * setUpFields wires the listeners, prefills the fields and decides whether the paypal button
 * stays. The expiry is never parsed from the text; it is held in expiryYear and expiryMonth.
 * detectCardType flips the card icon whenever a brand appears or disappears.
 */
package com.elnerio.android.lib.creditcard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CardSubtype;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.ui.widget.DialogButton;
import com.elnerio.android.lib.ui.widget.DialogHeaderView;
import com.elnerio.android.lib.ui.widget.HelpIconDrawable;
import com.elnerio.android.lib.ui.widget.SecondaryButtonDrawable;
import com.elnerio.android.lib.support.Analytics;
import com.elnerio.android.lib.support.CardValidator;
import com.elnerio.android.lib.util.EmailValidator;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;
import com.elnerio.android.lib.util.StringUtil;
import com.elnerio.android.lib.util.UiUtil;
import com.elnerio.android.lib.view.animation.Rotate3dAnimation;
import com.elnerio.android.lib.view.datepicker.ExpiryDatePickerDialog;
import com.elnerio.android.lib.view.datepicker.OnDateChangedListener;
import com.elnerio.android.lib.view.datepicker.OnDateSetListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * FormDialog that is displayed to the user in order to collect information
 * about a new credit card to be used in a payment.
 */
public class AddCreditCardDialog extends FormDialog implements View.OnClickListener, View.OnTouchListener {

    static final String TAG = AddCreditCardDialog.class.getSimpleName();

    /**
     * Package-private, so classes in this package that are handed this dialog can reach these
     * inputs.
     */
    EditText ownerInput;
    EditText cardNumberInput;
    EditText cvvInput;
    EditText expiryInput;

    private RelativeLayout ownerRow;
    private LinearLayout detailsRow;
    /**
     * buttonRow is kept so that setUpFields can drop the paypal button from it.
     */
    private LinearLayout buttonRow;

    private DialogButton nextButton;
    DialogButton paypalButton;
    /**
     * Kept so that setUpFields can add a left margin to the next button once the paypal button
     * beside it is removed.
     */
    private LinearLayout.LayoutParams nextButtonParams;
    private ImageButton cvvHelpButton;
    private ImageView brandIcon;

    // Dialog listeners
    private OnDateSetListener dateSelectListener = new DateSelectListener(this);
    private OnDateChangedListener dateChangeListener = new DateChangeListener(this);
    /**
     * Null until the picker is first opened; showDatePicker builds a new one each time none is on
     * screen.
     */
    private ExpiryDatePickerDialog datePickerDialog;

    // Text Watchers
    private TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
    private TextWatcher cvvWatcher = new CvvWatcher(this);

    // Card icon state
    private boolean cardBackShown;
    /**
     * brandRevealed and cardBackShown record which face the icon last flipped to, so
     * detectCardType plays the flip only when the result changes between a brand and the card
     * back.
     */
    private boolean brandRevealed;
    /**
     * Set once in the constructor; when true, setUpFields prefills from the selected fund source.
     */
    private boolean editingExisting;

    // Expiry values
    int expiryYear;
    int expiryMonth;

    /**
     * One card object, filled by detectCardType and by Next; the same instance is put into
     * AppConfig on success, so a later Next overwrites its fields.
     */
    private CreditCard pendingCard;
    InputMethodManager inputMethodManager;
    /**
     * Processor name, read once at construction; matching the first name compared in setUpFields
     * and onClick switches the owner field from an email to an ID number of at most 9 characters.
     */
    private String paymentProvider;

    /**
     * Standard constructor
     *
     * @param editingExistingArg true if we are editing existing date, false if
     *                           not
     */
    public AddCreditCardDialog(boolean editingExistingArg) {
        // The dialog content has a fixed width of 290dp, and its height wraps the content.
        super(ScreenNavigator.getInstance().getContext(), new LinearLayout.LayoutParams(UiUtil.dpToPx(290),
                LayoutParams.WRAP_CONTENT));
        this.editingExisting = editingExistingArg;
        pendingCard = new CreditCard();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        paymentProvider = AppConfig.getInstance().getMerchantInfo().getProcessorName();
    }

    /**
     * Determines the card subtype and updates the card icon.
     *
     * @param cardNumber the number typed so far
     * @return card subtype / null if invalid
     */
    CardSubtype detectCardType(String cardNumber) {
        // Both null and Other count as unknown, so the icon shows the card back and pendingCard
        // keeps whatever subtype it already had. Example: typing digits until CardValidator names
        // a brand flips the icon once to that brand; further digits of the same brand only reset
        // the bitmap; deleting back to an unknown prefix flips it once to the back.
        CardSubtype cardType = CardValidator.detectCardType(cardNumber);
        if (cardType != null && cardType != CardSubtype.Other) {
            brandIcon.setImageBitmap(ResourceUtil.getBitmap(cardType.getIconResId()));
            if (!brandRevealed) {
                playFlipAnimation();
                brandRevealed = true;
            }
            cardBackShown = false;
            pendingCard.setSubtype(cardType);
        } else {
            brandIcon.setImageBitmap(ResourceUtil.getBitmap(R.drawable.card_back));
            if (!cardBackShown) {
                playFlipAnimation();
                cardBackShown = true;
            }
            brandRevealed = false;
        }

        return cardType;
    }

    /**
     * The pivot is half of the icon's width and height in pixels, read at the moment of the call.
     */
    private void playFlipAnimation() {
        // Create a new animation around the center point of our ImageView
        Rotate3dAnimation flip = new Rotate3dAnimation(brandIcon.getWidth() / 2.0f, brandIcon.getHeight() / 2.0f);

        // Set the duration to do a full rotation
        flip.setDuration(500);

        // Preserve the last position, so the ImageView doesn't default back to its original position
        flip.setFillAfter(true);

        // Slow the rotation down towards its end
        flip.setInterpolator(new DecelerateInterpolator());

        // Set the animation running
        brandIcon.startAnimation(flip);
    }

    @Override
    protected final String getDialogName() {
        return "AddCreditCardDialog";
    }

    public final void setUpFields() {
        final Calendar calendar = Calendar.getInstance();
        // Defaults to the current year (counted from 1900, as Next's new Date takes it) and 0-based
        // month, so Next with an unpicked but filled expiry uses this month.
        expiryYear = calendar.get(Calendar.YEAR) - 1900;
        expiryMonth = calendar.get(Calendar.MONTH);
        // The Next button always gets this dialog as its click listener; the paypal button gets it
        // only when it is kept, and the help button is registered at the end.
        nextButton.setOnClickListener(this);
        brandRevealed = false;
        // Starts true because buildLayout already shows the card back, so the first unknown result
        // from detectCardType does not flip the icon.
        cardBackShown = true;
        List savedCards = AppConfig.getInstance().getFundSources();
        // The paypal button stays only when this is a first run or no cards are saved, and PayPal
        // is accepted or a paypal source already exists. For example, with two saved cards and no
        // first-run flag, it is removed whatever the PayPal flags say.
        if ((AppConfig.getInstance().getBoolean("IS_FIRST_TIME") || savedCards == null || savedCards.size() == 0)
                && (AppConfig.getInstance().getBoolean("IS_PAYPAL_ACCEPTED")
                        || AppConfig.getInstance().getPaypal() != null)) {
            paypalButton.setOnClickListener(this);
            // With no paypal source yet, the label asks the user to add one; otherwise it keeps
            // the other-method label from buildLayout.
            if (AppConfig.getInstance().getPaypal() == null) {
                paypalButton.setText(ResourceUtil.getString(R.string.add_paypal));
            }
        } else {
            // With the paypal button gone, the next button fills the row, and the added left
            // margin takes the place of the gap the paypal button's margin gave.
            buttonRow.removeView(paypalButton);
            nextButton.setWidth(LayoutParams.FILL_PARENT);
            nextButtonParams.leftMargin = UiUtil.dpToPx(10);
        }

        String owner = null;
        // Default length cap for an email owner; the ID branch narrows it to 9.
        int maxLength = 50;
        UserDetails details = AppConfig.getInstance().getUserDetails();
        // For the ID-number provider, the owner field uses the same key listener as the card
        // number and CVV fields and is prefilled from the user's ID number.
        if ("SHVA".equals(this.paymentProvider)) {
            ownerInput.setHint(ResourceUtil.getString(R.string.owner_id));
            ownerInput.setKeyListener(new CardKeyListener(this));
            maxLength = 9;
            if (details != null) {
                owner = details.getUserIdNumber();
            }
        } else if (details != null) {
            ownerInput.setHint(ResourceUtil.getString(R.string.email));
            ownerInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            owner = details.getEmail();
        }
        // This replaces any earlier filters, so the length cap is the only filter on the owner
        // field.
        InputFilter filter[] = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(maxLength);
        ownerInput.setFilters(filter);
        if (!StringUtil.isEmpty(owner)) {
            ownerInput.setText(owner);
        }

        // Editing prefills from the selected fund source and overrides the owner text set above.
        if (editingExisting) {
            FundSource source = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
            // Only a CreditCard source is copied; any other type leaves the fields as they are but
            // still reaches the selection reset below.
            if (source != null && source instanceof CreditCard) {
                CreditCard existingCard = (CreditCard) source;
                String cardNumber = existingCard.getNumber();

                cardNumberInput.setText(cardNumber);
                // The brand check is run directly because the text watcher is not attached until
                // later in this method; it also sets the subtype on pendingCard.
                detectCardType(cardNumber);

                Date date = existingCard.getValidDate();
                // Date.getYear counts from 1900 and Date.getMonth from 0; the Date built on Next
                // takes the same convention back; the field shows the full year, e.g. "3/2025".
                expiryYear = date.getYear();
                expiryMonth = date.getMonth();
                StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(expiryMonth + 1));
                sb.append("/");
                sb.append(String.valueOf(expiryYear + 1900));
                expiryInput.setText(sb);
                String id = existingCard.getOwnerId();
                String eMail = existingCard.getEmail();
                String ownerName = existingCard.getOwner();
                // Owner priority is the ID for the ID provider, then the email for the second
                // named provider, otherwise the stored owner name; each is used only if non-empty.
                if ("SHVA".equals(paymentProvider) && !StringUtil.isEmpty(id)) {
                    ownerInput.setText(id);
                } else if ("Payoneer".equals(paymentProvider) && !StringUtil.isEmpty(eMail)) {
                    ownerInput.setText(eMail);
                } else if (!StringUtil.isEmpty(ownerName)) {
                    ownerInput.setText(ownerName);
                }
                cvvInput.setText(existingCard.getCvv());
                // Next is enabled whatever the prefilled values are; onClick still validates every
                // field.
                nextButton.setEnabled(true);
            }

            // SELECTED_FUND_SOURCE is then reset to the first saved card, or removed when none are
            // saved; onClick puts pendingCard there only after a successful Next.
            savedCards = AppConfig.getInstance().getFundSources();
            if (savedCards == null || savedCards.isEmpty()) {
                AppConfig.getInstance().remove("SELECTED_FUND_SOURCE");
            } else {
                AppConfig.getInstance().put("SELECTED_FUND_SOURCE", savedCards.get(0));
            }
        }
        // Listeners are attached after prefilling, so the setText calls above do not fire the text
        // watchers.
        expiryInput.setOnFocusChangeListener(new ExpiryFocusListener(this));
        expiryInput.setOnTouchListener(this);
        cvvInput.setOnFocusChangeListener(new CvvFocusListener(this));
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        cvvInput.addTextChangedListener(cvvWatcher);
        cvvHelpButton.setOnClickListener(this);
        cardNumberInput.requestFocus();
    }

    public final void enablePaypalButton() {
        if (paypalButton != null) {
            paypalButton.setEnabled(true);
        }
    }

    public final void showDatePicker() {
        // Does nothing while a picker is already on screen, so repeated touches open at most one.
        if (datePickerDialog == null || !datePickerDialog.isShowing()) {
            Calendar currentDate = Calendar.getInstance();

            // max date is this month 15 years from now
            Calendar maxDate = Calendar.getInstance();
            // The initial and minimum dates are both the current month, and the maximum is the
            // same month fifteen years later.
            maxDate.add(Calendar.YEAR, 15);

            datePickerDialog = new ExpiryDatePickerDialog(getContext(), dateChangeListener, dateSelectListener,
                    currentDate, currentDate, maxDate);
            datePickerDialog.getWindow().setLayout(UiUtil.dpToPx(50), LayoutParams.WRAP_CONTENT);
            // Hide virtual keyboard dialog if it was open
            inputMethodManager.hideSoftInputFromWindow(expiryInput.getWindowToken(), 0);
            datePickerDialog.show();
        }
    }

    @Override
    protected final View buildLayout() {
        Context context = getContext();
        // Views are added top to bottom, and the input, icon, row and button views are stored in
        // fields for setUpFields and onClick.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(-1118482);
        layout.setOrientation(LinearLayout.VERTICAL);

        // add payment summary
        CardSummaryView cardSummary = new CardSummaryView(context);
        // CardSummaryView reads SELECTED_FUND_SOURCE when it is built, so it shows the selection
        // current at layout time.
        layout.addView(cardSummary);

        // add dialog header
        DialogHeaderView dialogHeader = new DialogHeaderView(context, true);
        layout.addView(dialogHeader);

        // ///////////
        // Card number and type section

        int padding = UiUtil.dpToPx(10);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleRowParams.setMargins(0, UiUtil.dpToPx(10), 0, UiUtil.dpToPx(10));
        layout.addView(titleRow, titleRowParams);

        TextView cardText = new TextView(context);
        LinearLayout.LayoutParams cardWrapperParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        cardWrapperParams.gravity = Gravity.LEFT;
        cardText.setMaxWidth(UiUtil.dpToPx(350));
        cardText.setText(ResourceUtil.getString(R.string.please_enter_card_details));
        cardText.setTextColor(-14541025);
        cardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        titleRow.addView(cardText, cardWrapperParams);

        LinearLayout cardRow = new LinearLayout(context);
        cardRow.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams cardMarginsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        cardMarginsParams.setMargins(0, 0, 0, UiUtil.dpToPx(10));
        layout.addView(cardRow, cardMarginsParams);

        cardNumberInput = new EditText(context);
        // A zero width with weight 1 makes the number field take all the row width left after the
        // fixed 45dp brand icon.
        LinearLayout.LayoutParams cardNumberParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        cardNumberInput.setHint(ResourceUtil.getString(R.string.card_number));
        cardNumberInput.setGravity(Gravity.CENTER_VERTICAL);
        InputFilter[] filter = new InputFilter[1];
        // Caps the number at 16 characters; onClick takes the last four from whatever is entered.
        filter[0] = new InputFilter.LengthFilter(16);
        cardNumberInput.setFilters(filter);
        cardNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        cardNumberInput.setKeyListener(new CardKeyListener(this));
        cardRow.addView(cardNumberInput, cardNumberParams);

        brandIcon = new ImageView(context);
        int brandWidth = UiUtil.dpToPx(45);
        int brandHeight = UiUtil.dpToPx(28);

        LinearLayout.LayoutParams brandParams = new LinearLayout.LayoutParams(brandWidth, brandHeight);
        brandParams.leftMargin = UiUtil.dpToPx(5);
        brandParams.gravity = Gravity.CENTER_VERTICAL;
        // Starts on the card back, which matches cardBackShown being set true in setUpFields.
        brandIcon.setImageBitmap(ResourceUtil.getBitmap(R.drawable.card_back));

        cardRow.addView(brandIcon, brandParams);

        // ///////////
        // Expiry date and CVV section

        detailsRow = new LinearLayout(context);
        detailsRow.setOrientation(LinearLayout.HORIZONTAL);
        detailsRow.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams expiryMarginsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        expiryMarginsParams.setMargins(0, 0, 0, UiUtil.dpToPx(10));
        layout.addView(detailsRow, expiryMarginsParams);

        expiryInput = new EditText(context);
        int dateWidth = UiUtil.dpToPx(130);
        expiryInput.setHint(ResourceUtil.getString(R.string.expiration));
        // The raw input type only sets the keyboard kind; touches on this field are consumed by
        // onTouch, which opens the picker instead.
        expiryInput.setRawInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
        InputFilter[] dateFilter = new InputFilter[1];
        // Seven characters fit a two-digit month, a slash and a four-digit year, the format
        // setUpFields writes.
        dateFilter[0] = new InputFilter.LengthFilter(7);
        expiryInput.setFilters(dateFilter);
        expiryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        detailsRow.addView(expiryInput, new LinearLayout.LayoutParams(dateWidth, LayoutParams.WRAP_CONTENT));

        cvvInput = new EditText(context);
        int cvvWidth = UiUtil.dpToPx(84);
        LinearLayout.LayoutParams cvvParams = new LinearLayout.LayoutParams(cvvWidth, LayoutParams.WRAP_CONTENT);
        cvvParams.leftMargin = UiUtil.dpToPx(5);
        cvvInput.setHint(ResourceUtil.getString(R.string.cvv));
        InputFilter[] cvvFilter = new InputFilter[1];
        // Four characters fit the longest code onClick asks for, the 4-digit code of the
        // AmericanExpress subtype.
        cvvFilter[0] = new InputFilter.LengthFilter(4);
        cvvInput.setFilters(cvvFilter);
        cvvInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        cvvInput.setSingleLine(true);
        cvvInput.setKeyListener(new CardKeyListener(this));
        detailsRow.addView(cvvInput, cvvParams);

        cvvHelpButton = new ImageButton(context);
        int helpButtonWidth = UiUtil.dpToPx(30);
        int helpButtonHeight = UiUtil.dpToPx(30);
        LinearLayout.LayoutParams helpButtonParams = new LinearLayout.LayoutParams(helpButtonWidth, helpButtonHeight);
        helpButtonParams.gravity = Gravity.CENTER_VERTICAL;
        helpButtonParams.setMargins(UiUtil.dpToPx(15), 0, UiUtil.dpToPx(15), 0);
        cvvHelpButton.setBackgroundDrawable(new HelpIconDrawable());
        cvvHelpButton.setClickable(true);
        // IDs 21, 22 and 23 on the help, next and paypal buttons are the cases that onClick
        // switches on.
        cvvHelpButton.setId(21);
        cvvHelpButton.bringToFront();
        detailsRow.addView(cvvHelpButton, helpButtonParams);

        // ///////////
        // owner id or email section

        ownerRow = new RelativeLayout(context);
        ownerRow.setPadding(padding, 0, padding, 0);
        layout.addView(ownerRow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ownerInput = new EditText(context);
        ownerInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        ownerInput.setHint(ResourceUtil.getString(R.string.owner_id));
        RelativeLayout.LayoutParams ownerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        ownerParams.addRule(RelativeLayout.CENTER_VERTICAL, EditText.NO_ID);
        ownerRow.addView(ownerInput, ownerParams);

        // ///////////
        // Continue Button

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonRow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        paypalButton = new DialogButton(context);
        paypalButton.setBackgroundDrawable(new SecondaryButtonDrawable());
        paypalButton.setText(ResourceUtil.getString(R.string.other_payment_method));
        paypalButton.setId(23);
        // Zero widths with weights 2 and 3 split the row 2:3 between the paypal and next buttons,
        // that is 40% and 60% of the width before margins.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
        buttonParams.setMargins(UiUtil.dpToPx(10), 3, 3, 3);
        buttonRow.addView(paypalButton, buttonParams);

        nextButton = new DialogButton(context);
        nextButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
        nextButtonParams.setMargins(3, 3, UiUtil.dpToPx(10), 3);
        nextButton.setText(ResourceUtil.getString(R.string.next_button));
        nextButton.setId(22);
        buttonRow.addView(nextButton, nextButtonParams);

        // ///////////
        // add footer
        FooterView footer = new FooterView(context);
        layout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        return layout;
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard of whichever view has focus before acting on any button.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        switch (view.getId()) {
            case 21:
                Analytics.logEvent(AddCreditCardDialog.class.getSimpleName(), "btn_CVV_Help");

                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(ResourceUtil.getBitmap(R.drawable.cvvcards));
                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(UiUtil.dpToPx(201),
                        UiUtil.dpToPx(146));
                logoParams.topMargin = UiUtil.dpToPx(10);
                logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(logoParams);
                // The help dialog shows the cvvcards image under its text, and HelpDismissListener
                // is given this dialog for when the help closes.
                MessageDialog cvvHelpDialog = new MessageDialog(getContext(),
                        ResourceUtil.getString(R.string.cvv_help_title), ResourceUtil.getString(R.string.cvv_help),
                        true, imageView);
                cvvHelpDialog.setOnDismissListener(new HelpDismissListener(this));
                cvvHelpDialog.show();
                break;

            case 23:
                Analytics.logEvent("AddCreditCardDialog", "btn_Other");

                // Starts PayPal setup only when no paypal source exists; with one already set,
                // this click only logs the event.
                if (AppConfig.getInstance().getPaypal() == null) {
                    new PaypalSetupTask(this, getContext()).execute();
                }
                break;
            case 22:
                // Check if the card number is valid.
                String validationError = null;
                // Re-detects the brand so the number and CVV checks use the current subtype; this
                // also updates the icon and pendingCard.
                CardSubtype cardType = detectCardType(cardNumberInput.getText().toString());
                if (!CardValidator.isValidNumber(cardNumberInput.getText().toString(), cardType)) {
                    validationError = ResourceUtil.getString(R.string.invalid_credit_card);

                } else if (expiryInput.length() == 0) {
                    validationError = ResourceUtil.getString(R.string.expiration_missing);

                } else if (!CardValidator.isValidSecurityCode(cvvInput.getText().toString(), cardType)) {
                    // The message states the expected length: 4 for AmericanExpress, 3 otherwise,
                    // so it reads as prefix, then 4, then suffix.
                    int numCount = 3;
                    if (cardType == CardSubtype.AmericanExpress) {
                        numCount = 4;
                    }
                    validationError = ResourceUtil.getString(R.string.cvv_wrong_prefix) + numCount
                            + ResourceUtil.getString(R.string.cvv_wrong_suffix);
                } else if (!"SHVA".equals(this.paymentProvider)
                        || ownerInput.length() >= 7 && ownerInput.length() <= 9) {
                    if (!"SHVA".equals(this.paymentProvider)) {
                        // An email owner must be non-empty and must validate after lowercasing.
                        if (ownerInput.length() == 0
                                || !new EmailValidator().isValid(ownerInput.getText().toString().toLowerCase())) {
                            validationError = ResourceUtil.getString(R.string.email_invalid);
                        }
                    }
                } else {
                    validationError = ResourceUtil.getString(R.string.id_wrong);
                }

                // If everything is in order we will continue with the
                // payment. Otherwise we will notify the user about the error
                if (validationError == null) {
                    Analytics.logEvent(AddCreditCardDialog.class.getSimpleName(), "btn_Next");

                    String cardNumber = cardNumberInput.getText().toString();
                    String cvv = cvvInput.getText().toString();
                    String owner = ownerInput.getText().toString();
                    @SuppressWarnings("deprecation")
                    Date expiryDate = new Date(expiryYear, expiryMonth, 1);
                    pendingCard.setNumber(cardNumber);
                    pendingCard.setCvv(cvv);
                    if ("SHVA".equals(this.paymentProvider)) {
                        // The owner text goes to ownerId or to email depending on the provider,
                        // never to the owner name.
                        pendingCard.setOwnerId(owner);
                    } else {
                        pendingCard.setEmail(owner);
                    }
                    pendingCard.setValidDate(expiryDate);
                    // Keeps the last four characters of the number; for example, 1234567812345678
                    // gives 5678.
                    pendingCard.setLastFourDigits(cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
                    pendingCard.setStatus(FundSourceStatus.PENDING);
                    // The card is stored with PENDING status as the selected source before the
                    // dialog moves on with navigateToNext(1).
                    AppConfig.getInstance().put("SELECTED_FUND_SOURCE", pendingCard);
                    navigateToNext(1);
                } else {
                    MessageDialog md = new MessageDialog(getContext(), ResourceUtil.getString(R.string.error),
                            validationError, false, null);
                    md.show();
                }
                break;

            default:
                // Any other view ID reaching this listener is treated as an error.
                throw new RuntimeException(ResourceUtil.getString(R.string.error));
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the expiry field opens the date picker
        showDatePicker();
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        return true;
    }
}
