/*
 * Captures the two screens a launch passes through: the splash as set up, then rabannas built from
 * the intent the splash started once three seconds of main-looper time have run. Each goes to
 * Screen.show, which prints its texts and writes a PNG; native graphics mode makes the drawing
 * yield real pixels. Nothing is asserted.
 */
package com.fenrelix.rabbana.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrelix.rabbana.rabannas;
import com.fenrelix.rabbana.splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import start.Screen;

/** Starts the app from its launcher activity: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        splash launcher = Robolectric.buildActivity(splash.class).setup().get();
        Screen.show(launcher, "app-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        rabannas main = Robolectric.buildActivity(rabannas.class, next).setup().get();
        Screen.show(main, "app-main");
    }
}
