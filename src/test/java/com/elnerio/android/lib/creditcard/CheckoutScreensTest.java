/*
 * Robolectric tests that open CheckoutActivity with a 12.5 USD intent against a PaymentServer
 * started for each test. They click through the dialogs it shows and check both the screens and
 * what the server stored. Async tasks run inline, and every action is followed by draining the
 * main looper, so each check reads the dialog that the last action left on top. Helpers find
 * buttons by text, draw patterns with touch events and submit the card form one error at a time.
 */
package com.elnerio.android.lib.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.pattern.view.PatternView;
import com.elnerio.android.lib.support.ResourceUtil;
import com.elnerio.android.lib.support.ScreenNavigator;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import paymentserver.PaymentServer;

/** The checkout's screens, driven from CheckoutActivity against the payment server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    private PaymentServer server;
    private CheckoutActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With activity checks on, starting an activity that the manifest doesn't declare throws
        // instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        server = PaymentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        // Each extra name is this prefix plus a field name; unlike CheckoutStart's intent, this
        // one sets no first name.
        String p = "com.elnerio.android.lib.";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra(p + "AMOUNT", 12.5).putExtra(p + "CURRENCY_CODE", "USD").putExtra(p + "APP_KEY", "key")
                .putExtra(p + "SERVER_URL", server.getUrl()).putExtra(p + "EMAIL_ADDRESS", "dana@example.com");
        activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        idle();
    }

    private void savedSource(String json) throws Exception {
        server.fundSources.put(new JSONObject(json));
    }

    /**
     * A saved VISA card with id 7 and a fixed validDate in milliseconds; tests put it on the
     * server before open so that the checkout starts with a saved source.
     */
    private static final String CARD = "{type: card, fundSourceId: 7, lastFourDigits: '1111', subtype: VISA, validDate: 1900000000000}";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(View view) {
        // Hidden TextViews are skipped, so labels that are laid out but not shown stay out of the
        // assertions.
        String text = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static String string(int id) {
        return ResourceUtil.getString(id);
    }

    /** Clicks the button of the top dialog that shows the text. */
    private static void click(int id) {
        // The label comes from the resources, so it matches the button as it is displayed.
        click(top().getWindow().getDecorView(), string(id));
        idle();
    }

    private static boolean click(View view, String text) {
        // Clicks the first TextView, depth first, whose whole text equals the label and stops
        // there; it returns false when nothing matches, which click(int) ignores.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the cells (1 to 9, row by row) with a finger. */
    private static void draw(PatternView view, int... cells) {
        // Finds each cell's centre on a three by three grid: cell 5 gives column 4 % 3 = 1 and row
        // 4 / 3 = 1, so x = y = 1.5 × size, the middle of the view.
        float size = view.getWidth() / 3.0F;
        for (int i = 0; i < cells.length; i++) {
            float x = size * ((cells[i] - 1) % 3 + 0.5F);
            float y = size * ((cells[i] - 1) / 3 + 0.5F);
            // The first cell starts the stroke with ACTION_DOWN, later cells extend it with
            // ACTION_MOVE, and the ACTION_UP after the loop ends it.
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static String nextError(AddCreditCardDialog form) {
        // Clicking the view with id 22 submits the form; a MessageDialog on top means validation
        // failed, and null means the form was accepted.
        form.findViewById(22).performClick();
        idle();
        if (!(top() instanceof MessageDialog)) {
            return null;
        }
        String message = texts(top());
        // Dismissing the message puts the form back on top for the next attempt.
        top().dismiss();
        return message;
    }

    @Test
    public void cardFormShowsBrandsValidatesInOrderAndStoresTheCard() throws Exception {
        open();
        AddCreditCardDialog form = ScreenNavigator.getInstance().getPaymentDialog();
        ImageView brand = (ImageView) ((ViewGroup) form.cardNumberInput.getParent()).getChildAt(1);
        // Each number must switch the brand icon beside the input, and a number of no known brand
        // shows the card back.
        String[][] numbers = {{"4111111111111111", "cards_visa_s"}, {"5555555555554444", "cards_mastercard_s"}, {"1234", "card_back"}};
        for (String[] number : numbers) {
            form.cardNumberInput.setText(number[0]);
            // Looks up the drawable id by field name through reflection on R.drawable, then
            // compares the bitmaps pixel by pixel with sameAs.
            int id = R.drawable.class.getField(number[1]).getInt(null);
            assertTrue(number[1], ((BitmapDrawable) brand.getDrawable()).getBitmap().sameAs(ResourceUtil.getBitmap(id)));
        }
        // Errors come in a fixed order: a bad number is reported before the missing expiry, and
        // the expiry before the CVV and the owner.
        form.cardNumberInput.setText("4111111111111112");
        assertTrue(nextError(form).contains(string(R.string.invalid_credit_card)));
        form.cardNumberInput.setText("4111111111111111");
        assertTrue(nextError(form).contains(string(R.string.expiration_missing)));

        // A touch down on the expiry field opens a picker dialog, whose first content child is the
        // column of buttons clicked below.
        form.expiryInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewGroup column = (ViewGroup) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
        column.getChildAt(0).performClick(); // month +
        column.getChildAt(3).performClick(); // year +
        column.getChildAt(6).performClick(); // OK
        // Computes the expected text the same way: one month and then one year ahead, shown as a
        // 1-based month and a year; in December the month rolls over to 1 and the year advances by
        // two.
        java.util.Calendar picked = java.util.Calendar.getInstance();
        picked.add(java.util.Calendar.MONTH, 1);
        picked.add(java.util.Calendar.YEAR, 1);
        String expiry = (picked.get(java.util.Calendar.MONTH) + 1) + "/" + picked.get(java.util.Calendar.YEAR);
        assertEquals(expiry, form.expiryInput.getText().toString());

        form.cvvInput.setText("12");
        // The expected CVV message has no-break spaces around the digit count.
        assertTrue(nextError(form).contains("The CVV must have\u00a03\u00a0digits."));
        form.cvvInput.setText("123");
        form.ownerInput.setText("dana@");
        assertTrue(nextError(form).contains(string(R.string.email_invalid)));
        form.ownerInput.setText("dana@example.com");
        assertNull(nextError(form));

        CreditCard card = (CreditCard) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
        // The last four digits come from the number: 4111111111111111 gives 1111.
        assertEquals("4111111111111111 123 dana@example.com 1111", card.getNumber() + " " + card.getCvv() + " " + card.getEmail() + " " + card.getLastFourDigits());
        // Date.getYear counts from 1900 and getMonth from 0, which explains the offsets against
        // the Calendar values.
        assertEquals(picked.get(java.util.Calendar.YEAR) - 1900, card.getValidDate().getYear());
        assertEquals(picked.get(java.util.Calendar.MONTH), card.getValidDate().getMonth());
        assertEquals(1, ScreenNavigator.getInstance().getCurrentStep());

        // Change card opens a new form with every value of the stored card filled in, the picked
        // expiry text included.
        click(R.string.change_card);
        AddCreditCardDialog edit = ScreenNavigator.getInstance().getPaymentDialog();
        assertTrue(edit != form && edit.isShowing());
        assertEquals("4111111111111111 " + expiry + " 123 dana@example.com", edit.cardNumberInput.getText() + " "
                + edit.expiryInput.getText() + " " + edit.cvvInput.getText() + " " + edit.ownerInput.getText());
    }

    @Test
    public void shvaOwnerIdNeedsSevenToNineDigits() throws Exception {
        // This processorName turns the owner field into an id number: six digits fail and seven
        // pass.
        server.settings.getJSONObject("merchant").put("processorName", "SHVA");
        open();
        AddCreditCardDialog form = ScreenNavigator.getInstance().getPaymentDialog();
        form.cardNumberInput.setText("4111111111111111");
        form.expiryInput.setText("1/2040");
        form.cvvInput.setText("123");
        form.ownerInput.setText("123456");
        assertTrue(nextError(form).contains(string(R.string.id_wrong)));
        form.ownerInput.setText("1234567");
        assertNull(nextError(form));
        CreditCard card = (CreditCard) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
        assertEquals("1234567", card.getOwnerId());
        // an expiry typed but not picked is this month
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1900, card.getValidDate().getYear());
    }

    @Test
    public void cvvHelpShowsItsImageAndReturnsToTheForm() {
        open();
        AddCreditCardDialog form = ScreenNavigator.getInstance().getPaymentDialog();
        // The view with id 21 opens the CVV help over the form.
        form.findViewById(21).performClick();
        Dialog help = top();
        assertTrue(texts(help).contains(string(R.string.cvv_help)));
        // The help image is the fourth child of the dialog's content column.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(ResourceUtil.getBitmap(R.drawable.cvvcards)));
        help.dismiss();
        idle();
        // Closing the help shows the same form again, with focus on the CVV input.
        assertTrue(form.isShowing() && form.cvvInput.hasFocus());
    }

    @Test
    public void paypalButtonGetsAKeyAndReportsTheMissingPaypalActivity() throws Exception {
        open();
        // The add_paypal button gets a preapproval key, so the server keeps a paypal source and a
        // PayPalFundSource is selected, and then the missing_paypal message appears.
        click(R.string.add_paypal);
        assertTrue(texts(top()).contains(string(R.string.missing_paypal)));
        assertTrue(AppConfig.getInstance().get("SELECTED_FUND_SOURCE") instanceof PayPalFundSource);
        assertEquals("paypal", server.fundSources.getJSONObject(0).getString("type"));
        click(R.string.ok);
        assertTrue(activity.isFinishing());
    }

    /**
     * Saves the card and the pattern 1235 on the server, then presses pay now to reach the pattern
     * check.
     */
    private PatternCheckDialog openPatternCheck() throws Exception {
        savedSource(CARD);
        server.pattern = "1235";
        open();
        click(R.string.pay_now);
        return (PatternCheckDialog) top();
    }

    @Test
    public void patternCheckCountsWrongTriesThenBlocksAndForgetsThePattern() throws Exception {
        PatternCheckDialog screen = openPatternCheck();
        // Three cells are too short: the short-pattern text shows and no attempt is counted.
        draw(screen.pattern, 1, 2, 3);
        assertEquals(string(R.string.pattern_short), screen.incorrectText.getText().toString());
        assertEquals(View.VISIBLE, screen.incorrectLayout.getVisibility());
        // Each wrong four-cell pattern raises count by one while pay stays disabled, and after the
        // fifth the button turns into the blocked action.
        for (int attempt = 1; attempt <= 5; attempt++) {
            assertFalse(screen.payButton.isEnabled());
            draw(screen.pattern, 9, 8, 7, 4);
            assertEquals(attempt, screen.count);
        }
        assertEquals(string(R.string.pattern_blocked_text), screen.payButton.getText().toString());
        // Pressing the blocked button makes the server forget the pattern, clears IS_PIN_SET and
        // returns to the card form.
        screen.payButton.performClick();
        idle();
        assertNull(server.pattern);
        assertFalse(AppConfig.getInstance().getBoolean("IS_PIN_SET"));
        assertTrue(top() instanceof AddCreditCardDialog);
    }

    @Test
    public void rightPatternPaysWithTheWholeCardAndShowsTheResult() throws Exception {
        PatternCheckDialog screen = openPatternCheck();
        // Cells 1, 2, 3, 5 match the kept pattern 1235 and enable pay.
        draw(screen.pattern, 1, 2, 3, 5);
        assertTrue(screen.payButton.isEnabled());
        screen.payButton.performClick();
        idle();
        // The whole card is sent and the server keeps it as a second source with the same last
        // four digits; the server isn't set to paid, so the result reads not done.
        assertEquals(2, server.fundSources.length());
        assertEquals("1111", server.fundSources.getJSONObject(1).getString("lastFourDigits"));
        assertTrue(top() instanceof ResultDialog);
        assertTrue(texts(top()).contains(string(R.string.payment_not_done)));
    }

    @Test
    public void otherSourcePaysByIdAndTheResultGoesToTheMerchantApp() throws Exception {
        // A saved paypal source alone, and setPaid makes the server report success.
        savedSource("{type: paypal, fundSourceId: 4, preapprovalKey: k}");
        server.setPaid(true);
        open();
        // Pay now is pressed on two screens in a row, and paying by id leaves the server with its
        // one source.
        click(R.string.pay_now);
        click(R.string.pay_now);
        assertEquals(1, server.fundSources.length());
        assertTrue(texts(top()).contains(string(R.string.payment_done)));
        click(R.string.ok);
        // The result goes back to the caller as RESULT_OK with a PAYMENT_RESULT JSON extra that
        // holds fundSourceId 4.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("PAYMENT_RESULT").contains("\"fundSourceId\":4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payWithoutPrivateKeyShowsTheStorageErrorAndReturnsToTheCheck() throws Exception {
        // Without privateKey in the settings, the pay press shows the external storage error.
        server.settings.remove("privateKey");
        PatternCheckDialog screen = openPatternCheck();
        draw(screen.pattern, 1, 2, 3, 5);
        screen.payButton.performClick();
        assertTrue(texts(top()).contains(string(R.string.external_sto_unavailable)));
        click(R.string.ok);
        // OK closes that check, and a different PatternCheckDialog is showing on top.
        assertFalse(screen.isShowing());
        assertTrue(top() instanceof PatternCheckDialog && top().isShowing());
    }

    @Test
    public void pinScreenSavesThePatternConfirmsAndOpensTheCheck() throws Exception {
        savedSource(CARD);
        // mandatoryPattern makes pay now lead to the pattern creation offer.
        server.settings.put("mandatoryPattern", true);
        open();
        click(R.string.pay_now);
        click(R.string.create_pattern);
        PinScreen screen = (PinScreen) top();
        // A three-cell pattern isn't saved, but the four-cell one reaches the server as the digits
        // 1596 and sets IS_PIN_SET.
        draw(screen.pattern, 1, 5, 9);
        assertNull(server.pattern);
        draw(screen.pattern, 1, 5, 9, 6);
        assertEquals("1596", server.pattern);
        assertTrue(AppConfig.getInstance().getBoolean("IS_PIN_SET"));
        assertEquals(View.VISIBLE, screen.confirmLayout.getVisibility());
        // Advancing the clock two seconds lets the confirmation give way to the pattern check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top() instanceof PatternCheckDialog);
    }

    @Test
    public void navigatorOpensEachStepFallsBackAndReturnsAfterAnError() throws Exception {
        savedSource(CARD);
        open();
        ScreenNavigator navigator = ScreenNavigator.getInstance();
        // Expected dialog class per step at index step - 1; step 8 holds null and is skipped.
        Class[] screens = {FundSourceDialog.class, AddCreditCardDialog.class, PinScreen.class, ConfirmDialog.class,
                InfoDialog.class, ResultDialog.class, PatternCheckDialog.class, null, PinCreateDialog.class};
        for (int step = 1; step <= 9; step++) {
            if (screens[step - 1] != null) {
                navigator.showStep(step, false);
                assertEquals(screens[step - 1], top().getClass());
                assertEquals(step, navigator.getCurrentStep());
            }
        }
        // Showing step 1 with an inactive source selected replaces it with the saved card, id 7.
        CreditCard inactive = new CreditCard();
        inactive.setStatus(FundSourceStatus.INACTIVE);
        AppConfig.getInstance().put("SELECTED_FUND_SOURCE", inactive);
        navigator.showStep(1, false);
        assertEquals(7, ((CreditCard) AppConfig.getInstance().get("SELECTED_FUND_SOURCE")).getFundSourceId());

        FormDialog shown = (FormDialog) top();
        // The error is shown over the current form with step 4 as target; OK closes that form and
        // opens the step 4 dialog, ConfirmDialog.
        navigator.showError(shown, "Oops", 4);
        click(R.string.ok);
        assertFalse(shown.isShowing());
        assertTrue(top() instanceof ConfirmDialog);
    }

    @Test
    public void clearAtConfirmWithMandatoryPatternAndNoneSetForgetsTheUser() throws Exception {
        savedSource(CARD);
        server.settings.put("mandatoryPattern", true);
        open();
        click(R.string.pay_now);
        // Declining pattern creation while a pattern is mandatory leads to step 4, and cancel
        // there deletes the saved source on the server and finishes the activity.
        click(R.string.not_now);
        Dialog confirm = top();
        assertEquals(4, ScreenNavigator.getInstance().getCurrentStep());
        click(R.string.cancel);
        assertEquals(0, server.fundSources.length());
        assertFalse(confirm.isShowing());
        assertTrue(activity.isFinishing());
    }
}
