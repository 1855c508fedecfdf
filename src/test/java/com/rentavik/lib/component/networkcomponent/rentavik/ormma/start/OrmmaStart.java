/*
 * Sets up the ad view library's example activity under native graphics, prints its texts and saves
 * a screenshot through Screen.show, then prints the last URL the example's WebView was told to
 * load. That WebView is the second child of the content's first child, the same place
 * OrmmaViewTest finds the ad view.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma.start;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.example.OrmmaExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import start.Screen;

/** Starts the ad view library's example: mvn -q test -Dtest=OrmmaStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrmmaStart {
    @Test
    public void start() throws Exception {
        OrmmaExampleActivity example = Robolectric.buildActivity(OrmmaExampleActivity.class).setup().get();
        Screen.show(example, "ormma-example");
        ViewGroup layout = (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("   the page was sent: " + shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
    }
}
