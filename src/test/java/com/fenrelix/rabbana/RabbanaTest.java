/*
 * Each test starts the app from its launcher: the splash is set up, three seconds of main-looper
 * time let it start rabannas and finish, and rabannas is built from the intent it sent. The tests
 * then find the pager's built pages by their title, tap the bars that fold texts, play verses
 * through the static rabannas.mediaPlayer and open the about dialogs. That static player outlives
 * the activity, so it is cleared after every test.
 */
package com.fenrelix.rabbana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RabbanaTest {
    private rabannas main;

    @Before
    public void startFromLauncher() {
        // Every data source then reports a 60-second track with no preparation delay, so whatever
        // verse the app sets on its MediaPlayer is accepted and prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        splash launcher = Robolectric.buildActivity(splash.class).setup().get();
        // Runs whatever the splash scheduled within three seconds, which has to include starting
        // rabannas and finishing itself for the asserts below to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(rabannas.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(R.layout.activityfadein, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.layout.splashfadeout, shadowOf(launcher).getPendingTransitionExitAnimationResourceId());
        // Built from the splash's own intent, so rabannas sees whatever the splash put in it.
        main = Robolectric.buildActivity(rabannas.class, next).setup().get();
    }

    @After
    public void releasePlayer() {
        // Without this a player left by one test would be seen by the next, for instance by the
        // null check after the fade.
        rabannas.mediaPlayer = null;
    }

    /**
     * Titles count pages from 1 while pager items count from 0, so item 39 shows page 40; a page
     * the pager has not built is not among its children and ends in AssertionError.
     */
    private View page(int number) {
        for (int i = 0; i < main.viewPager.getChildCount(); i++) {
            View page = main.viewPager.getChildAt(i);
            if (text(page, R.id.textView1).equals("Rabbana " + number)) return page;
        }
        throw new AssertionError("page " + number + " not built");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void turnTo(int item) {
        // Jumps without a smooth scroll; idling then lets the pager build the pages around the new
        // item.
        main.viewPager.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesShowTheirVerses() {
        assertEquals(40, main.viewPager.getAdapter().getCount());
        View first = page(1);
        assertEquals("    Original Verse 2:127", text(first, R.id.textView3));
        String arabic = main.getString(R.string.verse1_arabic);
        assertEquals(TextConverter.convert(arabic), text(first, R.id.textView4));
        assertNotEquals(arabic, text(first, R.id.textView4));
        assertEquals(main.getString(R.string.verse1_transcription), text(first, R.id.textView6));
        assertEquals("    Translation [English]", text(first, R.id.textView7));
        assertEquals(main.getString(R.string.verse1_translation_english), text(first, R.id.textView8));

        // Page 40 is not built while the first item is current, so the pager is turned first.
        turnTo(39);
        View last = page(40);
        assertEquals("    Original Verse 66:8", text(last, R.id.textView3));
        assertEquals(TextConverter.convert(main.getString(R.string.verse40_arabic)), text(last, R.id.textView4));
        assertEquals(main.getString(R.string.verse40_translation_english), text(last, R.id.textView8));
    }

    @Test
    public void barsHideAndShowTheirTexts() {
        View first = page(1);
        // Each pair is a bar that is tapped and the text it folds; two taps must bring back both
        // the text and the bar's drawable, so every bar starts from the same state.
        int[][] bars = {{R.id.textView3, R.id.textView4}, {R.id.textView5, R.id.textView6}, {R.id.textView7, R.id.textView8}};
        for (int[] bar : bars) {
            View button = first.findViewById(bar[0]);
            button.performClick();
            assertEquals(View.GONE, first.findViewById(bar[1]).getVisibility());
            assertEquals(R.drawable.bar, shadowOf(button.getBackground()).getCreatedFromResId());
            button.performClick();
            assertEquals(View.VISIBLE, first.findViewById(bar[1]).getVisibility());
            assertEquals(R.drawable.bar1, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    private static DataSource verse(int rawId) {
        // The URI the shadow player is expected to record for a raw resource of this package.
        return DataSource.toDataSource("android.resource://com.fenrelix.rabbana/" + rawId);
    }

    @Test
    public void playPausePlaysTheVerseOnScreenAndFadesOut() {
        turnTo(2);
        main.findViewById(R.id.play).performClick();
        assertTrue(rabannas.mediaPlayer.isPlaying());
        assertEquals(verse(R.raw.verse3), shadowOf(rabannas.mediaPlayer).getDataSource());

        swipeTo(3);
        assertTrue(rabannas.mediaPlayer.isPlaying());
        assertEquals(verse(R.raw.verse4), shadowOf(rabannas.mediaPlayer).getDataSource());

        main.findViewById(R.id.play).performClick();
        // A second tap starts a fade-out; two seconds of looper time let it end, after which the
        // activity has dropped its player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(rabannas.mediaPlayer);

        main.findViewById(R.id.play).performClick(); // after a fade that ran to its end
        swipeTo(4);
        assertTrue(rabannas.mediaPlayer.isPlaying());
        assertEquals(verse(R.raw.verse5), shadowOf(rabannas.mediaPlayer).getDataSource());
    }

    private void swipeTo(int item) {
        main.viewPager.setCurrentItem(item, true);
        // Each of the 60 frames advances looper time by 16 ms, 960 ms in all, and steps the
        // pager's scroll by hand, so the smooth scroll reaches its page and playback follows it.
        for (int frame = 0; frame < 60; frame++) { // the frames that drive the page's scroll to its end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.viewPager.computeScroll();
        }
    }

    @Test
    public void dialogsCloseFromEachButton() {
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            main.onOptionsItemSelected(new RoboMenuItem());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(R.string.about_message), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());

            // Setting up this activity shows its own dialog, which becomes the latest alert
            // dialog.
            Robolectric.buildActivity(DialogHostActivity.class).setup();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.host_dialog_message), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
