/*
 * Runs the checkout once under Robolectric with native graphics, launched the way a merchant app
 * would, and passes the first dialog to Screen.show under a name. The server is stopped in finally
 * even when the run throws. The static helpers are shared with the other tests: intent builds the
 * launch extras and png makes a solid-colour image that tests serve as the logo.
 */
package com.elnerio.android.lib.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.elnerio.android.lib.CheckoutActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import paymentserver.PaymentServer;
import start.Screen;

/**
 * Starts the checkout as a merchant app would, against the payment server stand-in on 127.0.0.1:
 * mvn -q test -Dtest=CheckoutStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutStart {
    @Test
    public void start() throws Exception {
        PaymentServer server = PaymentServer.start();
        // Gives the server a logo made by png, so the first screen has an image to fetch.
        server.logo = png(Color.rgb(40, 90, 160));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent(server)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Screen.show(ShadowDialog.getLatestDialog(), "checkout-first-screen");
            // Prints whether setup already finished the activity, as it does when the server can't
            // be reached.
            System.out.println("   activity finishing: " + activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** What a merchant app hands the checkout. */
    public static Intent intent(PaymentServer server) {
        // Each extra is keyed by this prefix plus a field name.
        String prefix = "com.elnerio.android.lib.";
        return new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra(prefix + "AMOUNT", 24.90)
                .putExtra(prefix + "CURRENCY_CODE", "USD")
                .putExtra(prefix + "APP_KEY", "demo-app-key")
                .putExtra(prefix + "SERVER_URL", server.getUrl())
                .putExtra(prefix + "FIRST_NAME", "Dana")
                .putExtra(prefix + "EMAIL_ADDRESS", "dana@example.com");
    }

    public static byte[] png(int color) {
        // Creates a 60 by 60 bitmap filled with the colour and compresses it to PNG, which is
        // lossless, so the quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
