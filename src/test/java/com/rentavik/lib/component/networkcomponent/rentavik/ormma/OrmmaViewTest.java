/*
 * Plays the part of the loaded page by calling the controller it would reach through JavaScript,
 * then checks what follows: layout params in pixels, started intents and players, placed video
 * views, and the javascript: URLs the view loads back into the page. At density 2 every size the
 * page passes in dp comes out doubled in pixels, and every size the controller reports is the
 * pixel size halved.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.example.OrmmaExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The ad page's calls, made on the example's view through its JavaScript interface, at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class OrmmaViewTest {
    private Activity activity;
    private OrmmaView view;
    private OrmmaDisplayController ad;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OrmmaExampleActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child is the example's layout, and the ad view is that layout's
        // second child.
        view = (OrmmaView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // The object registered on the WebView under this name is the one the page calls, so
        // calling it here takes the same path.
        ad = (OrmmaDisplayController) shadowOf(view).getJavascriptInterface(OrmmaView.JAVASCRIPT_INTERFACE);
    }

    private String sent() {
        // Idling first runs any load still queued on the main looper; only the latest loaded URL
        // is kept, so each assert checks just one event.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadedUrl();
    }

    private static String error(String message, String action) {
        return "javascript:window.ormmaview.fireErrorEvent(\"" + message + "\", \"" + action + "\");";
    }

    @Test
    public void resizeScalesDpToPixelsWithinTheMaxSize() {
        // Until setMaxSize is called the max size equals the screen size.
        assertEquals(ad.getScreenSize(), ad.getMaxSize());
        ad.setMaxSize(300, 250);
        assertEquals("{ width: 300, height: 250}", ad.getMaxSize());
        // 300 by 125 dp fits inside the 300 by 250 max and becomes 600 by 250 pixels.
        ad.resize(300, 125);
        assertEquals(600, view.getLayoutParams().width);
        assertEquals(250, view.getLayoutParams().height);
    }

    @Test
    public void openStartsTheBrowserOnTheUrl() {
        ad.open("https://example.com/offer?id=7", true, true, false);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/offer?id=7"), intent.getData());
    }

    @Test
    public void playAudioPlaysTheUrlAndPlayVideoPlacesTheVideo() {
        String song = "https://example.com/jingle.mp3";
        // The shadow player needs media info for this URL to accept it, and the listener captures
        // the player that playAudio creates on its own.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        ad.playAudio(song, true, false, true, false, "normal", "normal");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created[0].isPlaying());
        assertTrue(created[0].isLooping());

        // The rectangle 10, 20, 100, 60 in dp is expected at window pixels 20, 40 and 200 by 120;
        // the second call, with x of -1 and fullscreen, adds a view as wide as the content.
        ad.playVideo("https://example.com/clip.mp4", false, true, true, false, new int[] {10, 20, 100, 60}, "normal", "exit");
        ad.playVideo("https://example.com/full.mp4", false, true, false, false, new int[] {-1, 0, 0, 0}, "fullscreen", "exit");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content is the example's layout, so the two videos sit at 1 and 2 in the
        // order they were played.
        VideoView placed = (VideoView) content.getChildAt(1);
        ShadowVideoView shadow = shadowOf(placed);
        assertEquals("https://example.com/clip.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertPlaced(placed, 20, 40, 200, 120);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, content.getChildAt(2).getLayoutParams().width);
    }

    @Test
    public void expandThenCloseAndHideThenShow() {
        ViewGroup parent = (ViewGroup) view.getParent();
        // The rectangle 5, 100, 300, 200 in dp lands at window pixels 10, 200 with size 600 by
        // 400, and opacity 0.5 of 255 gives alpha 127, 0x7F, over the colour 102030.
        ad.expand("{x: 5, y: 100, width: 300, height: 200}", "https://example.com/big.html",
                "{useBackground: true, backgroundColor: '#102030', backgroundOpacity: 0.5}");
        assertEquals("https://example.com/big.html", sent());
        assertPlaced(view, 10, 200, 600, 400);
        assertEquals(0x7F102030, ((ColorDrawable) ((ViewGroup) view.getParent()).getBackground()).getColor());

        // Closing loads the example's ad page again and puts the view back in its first parent at
        // 640 by 100 pixels.
        ad.close();
        assertEquals(OrmmaExampleActivity.AD_PAGE, sent());
        assertSame(parent, view.getParent());
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);

        ad.hide();
        assertFalse(ad.getViewable());
        ad.show();
        assertTrue(ad.getViewable());
        // A close in the default state also leaves the view not viewable.
        ad.close();
        assertFalse(ad.getViewable());
    }

    /** Window pixels: the place is the frame's content area plus the margins. */
    private void assertPlaced(View placed, int x, int y, int width, int height) {
        int[] content = new int[2];
        activity.findViewById(android.R.id.content).getLocationInWindow(content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placed.getLayoutParams();
        assertEquals(x, content[0] + params.leftMargin);
        assertEquals(y, content[1] + params.topMargin);
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }

    @Test
    public void sizesAreReportedInDp() {
        // Under Robolectric a WebView is never given a frame by its parent: set one.
        view.setLeft(40);
        view.setTop(100);
        view.setRight(680);
        view.setBottom(200);
        // The frame 40, 100, 680, 200 in pixels is reported halved: left 20, top 50, right 340,
        // bottom 100, and 640 by 100 becomes 320 by 50.
        assertEquals("{ \"top\" :50,\"left\" :20,\"bottom\" :100,\"right\" :340}", ad.dimensions());
        assertEquals("{ width: 320, height: 50 }", ad.getSize());
        assertEquals("{ width: 320, height: 470}", ad.getScreenSize());
        assertEquals(0, ad.getOrientation());
    }

    private void turn(int rotation) {
        // The view learns of a turn from this broadcast and reads the display's new rotation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    @Test
    public void turningTheScreenFiresTheOrientationOnceWhileAttached() {
        // ROTATION_90 is reported as 90 degrees; a second turn to the same rotation sends nothing,
        // so the marker injected in between stays the last URL.
        turn(Surface.ROTATION_90);
        assertEquals("javascript:window.ormmaview.fireChangeEvent({ orientation: 90});", sent());
        view.injectJavaScript("mark()");
        turn(Surface.ROTATION_90);
        assertEquals("javascript:mark()", sent());

        // While detached the view reports no turn; once added back it reports the next new
        // rotation, here 270.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        turn(Surface.ROTATION_180);
        assertEquals("javascript:mark()", sent());
        parent.addView(view);
        turn(Surface.ROTATION_270);
        assertEquals("javascript:window.ormmaview.fireChangeEvent({ orientation: 270});", sent());
    }

    @Test
    public void errorsGoToThePage() {
        ad.setMaxSize(300, 250);
        // 301 dp is over the 300 dp max, so the page gets an error event and the width stays at
        // its 640 pixels.
        ad.resize(301, 100);
        assertEquals(error("Maximum size exceeded", "resize"), sent());
        assertEquals(640, view.getLayoutParams().width);
        // open, playAudio and playVideo each refuse a string that is not a URL and name themselves
        // in the error; the content keeping a single child shows no video view was added.
        ad.open("example dot com", false, false, false);
        assertEquals(error("Invalid url", "open"), sent());
        ad.playAudio("jingle", true, false, false, false, "normal", "normal");
        assertEquals(error("Invalid url", "playAudio"), sent());
        ad.playVideo("clip", false, true, false, false, new int[] {-1, 0, 0, 0}, "normal", "exit");
        assertEquals(error("Invalid url", "playVideo"), sent());
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
