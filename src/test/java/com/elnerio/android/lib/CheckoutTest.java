/*
 * Robolectric tests that start CheckoutActivity with the intent from CheckoutStart against a
 * PaymentServer that is started before each test and stopped after it. Async tasks run inline and
 * the main looper is drained after setup, so every server round trip has finished before a test
 * asserts. The tests check which step opens for the saved fund sources, that an unreachable server
 * finishes the activity after its error dialog, how preapproval keys and ids come back, and how
 * ApiClient turns bad answers into ApiException.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.request.AddPayPalRequest;
import com.elnerio.android.lib.request.PatternCheckRequest;
import com.elnerio.android.lib.request.PayPalPreapprovalRequest;
import com.elnerio.android.lib.start.CheckoutStart;
import com.elnerio.android.lib.support.ApiClient;
import com.elnerio.android.lib.support.ApiException;
import com.elnerio.android.lib.support.ScreenNavigator;

import java.util.ArrayList;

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

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private PaymentServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = PaymentServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each AsyncTask runs on the calling thread, so requests complete inside setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CheckoutActivity start() {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, CheckoutStart.intent(server)).setup().get();
        // Runs messages posted during setup, so dialogs opened after server answers are already
        // showing when the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String texts(View view) {
        // Walks the tree depth first and adds each TextView's text followed by a bar: a title and
        // one button give "Title|Pay|".
        String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    @Test
    public void opensTheCardStepOrTheSavedCard() throws Exception {
        start();
        // With no saved fund source the navigator opens step 2, and the dialog shows the shop name
        // and the amount passed in the intent.
        assertEquals(2, ScreenNavigator.getInstance().getCurrentStep());
        String texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("Demo Shop") && texts.contains("$24.90"));

        // Once the server keeps a card, a fresh start opens step 1 with that card, id 7, selected
        // in AppConfig.
        server.fundSources.put(new JSONObject("{type: card, fundSourceId: 7, lastFourDigits: '1111', subtype: VISA}"));
        start();
        assertEquals(1, ScreenNavigator.getInstance().getCurrentStep());
        assertEquals(7, ((CreditCard) AppConfig.getInstance().get("SELECTED_FUND_SOURCE")).getFundSourceId());
    }

    @Test
    public void aServerThatCannotBeReachedEndsTheCheckoutAfterTheError() {
        // With the server stopped every request fails, so the latest dialog is the error.
        server.stop();
        CheckoutActivity activity = start();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains("Something went wrong"));
        error.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payPalPreapprovalKeysComeFromTheServerAndTheIdLandsOnTheSelectedSource() throws Exception {
        start();
        PayPalFundSource selected = new PayPalFundSource();
        AppConfig.getInstance().put("SELECTED_FUND_SOURCE", selected);
        // The server stores a new fund source for the request, and both its key and its id must
        // match what the client returned and set on the selected source.
        String key = new AddPayPalRequest(context).requestPreapprovalKey();
        JSONObject kept = server.fundSources.getJSONObject(0);
        assertEquals(kept.getString("preapprovalKey"), key);
        assertEquals(kept.getInt("fundSourceId"), selected.getFundSourceId());

        // A second request through the other request class must return a different key, which the
        // server now holds at index 0.
        String next = new PayPalPreapprovalRequest(context).requestPreapprovalKey();
        assertNotEquals(key, next);
        assertEquals(server.fundSources.getJSONObject(0).getString("preapprovalKey"), next);
    }

    @Test
    public void errorAnswersAndUnreadableAnswersBecomeApiExceptions() throws Exception {
        start();
        try {
            // The server keeps no pattern here, so the check is refused and the server's message
            // becomes the ApiException message.
            new PatternCheckRequest(context, "1235").execute();
            fail("no pattern is kept");
        } catch (ApiException e) {
            assertEquals("Wrong pattern", e.getMessage());
        }
        // An HTML logo can't be parsed as JSON, and the JSONException is kept as the cause.
        server.logo = "<html>not json</html>".getBytes();
        try {
            ApiClient.getInstance().sendRequest(server.getUrl() + "/logo", null, new ArrayList());
            fail("the answer is no JSON");
        } catch (ApiException e) {
            assertTrue(e.getCause() instanceof org.json.JSONException);
        }
        // With no logo set the server answers 404, and the exception message starts with that
        // status.
        server.logo = null;
        try {
            ApiClient.getInstance().sendRequest(server.getUrl() + "/logo", null, new ArrayList());
            fail("HTTP 404");
        } catch (ApiException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 404"));
        }
    }
}
