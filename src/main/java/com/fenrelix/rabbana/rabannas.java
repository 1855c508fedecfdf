/*
 * Sets up the main layout, loads three typefaces from assets, resolves the Arabic, transcription
 * and English translation string ids for each of the 40 verses by name, and connects the pager's
 * adapter and page listener, which both receive this activity. The play button calls
 * togglePlayback, which starts the current page's raw audio or posts the fade runnable; the player
 * is static, so it persists across instances of this activity.
 */
package com.fenrelix.rabbana;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The main screen: a pager of the 40 verses and one Play/Pause control.
 */
public final class rabannas extends Activity
{
	/**
	 * Static fields live as long as the process, not this activity, so a recreated activity still
	 * sees the player started by an earlier one.
	 */
	static int languageIndex = 0;
	static int lastBuiltPosition;
	static MediaPlayer mediaPlayer;

	ViewPager viewPager;
	TextView titleView;
	View rootView;
	TextView titleGapView;
	TextView titleGap1View;
	int titleGapHeight;
	int titleGap1Height;
	boolean isXoomDevice = Build.MODEL.contains("Xoom");
	boolean isKindleDevice = Build.MODEL.contains("Kindle");
	Typeface dejaVuFont;
	Typeface dejaVuBoldFont;
	Typeface mangalFont;
	String[] verseReferences;
	/**
	 * Column 0 holds the Arabic string id and column 1 the transcription id for each verse.
	 */
	final int[][] verseStringIds = new int[40][2];
	/**
	 * One column per entry of languageNames, which has just English.
	 */
	final int[][] translationStringIds = new int[40][1];
	final String[] languageNames = {"English"};
	boolean playingAll;
	float leftVolume;
	float rightVolume;
	final Handler timerHandler = new Handler();
	final Runnable fadeRunnable = new VolumeFadeRunnable(this);

	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dejaVuFont = Typeface.createFromAsset(getAssets(), "DejaVuSans.ttf");
		dejaVuBoldFont = Typeface.createFromAsset(getAssets(), "DejaVuSans-Bold.ttf");
		mangalFont = Typeface.createFromAsset(getAssets(), "mangal.ttf");
		verseReferences = getResources().getStringArray(R.array.verse_references);
		for(int i = 0; i < 40; i++)
		{
			// Names are built from 1-based verse numbers, e.g. i = 0 gives "verse1_arabic";
			// getIdentifier returns 0 when no such string exists.
			verseStringIds[i][0] = stringId("verse" + (i + 1) + "_arabic");
			verseStringIds[i][1] = stringId("verse" + (i + 1) + "_transcription");
			translationStringIds[i][0] = stringId("verse" + (i + 1) + "_translation_english");
		}
		float density = getResources().getDisplayMetrics().density;
		// Casting truncates: at density 1.5, 56 dp gives 84 px and 8 dp gives 12 px.
		titleGapHeight = (int)(56 * density);
		titleGap1Height = (int)(8 * density);
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(new VersePagerAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {togglePlayback();}
		});
	}

	private int stringId(String name)
	{
		return getResources().getIdentifier(name, "string", getPackageName());
	}

	/**
	 * Plays the verse on screen; while one plays, fades it out instead.
	 */
	final void togglePlayback()
	{
		if(mediaPlayer != null && mediaPlayer.isPlaying())
		{
			// Both volumes are set back to 1.0 before fadeRunnable is posted to the main-thread
			// handler.
			leftVolume = 1.0f;
			rightVolume = 1.0f;
			timerHandler.post(fadeRunnable);
			return;
		}
		playingAll = false;
		// The previous player is released before a new one replaces it.
		if(mediaPlayer != null) mediaPlayer.release();
		// Pager items are 0-based and raw resources 1-based, so item 0 plays "verse1".
		mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("verse" + (viewPager.getCurrentItem() + 1), "raw", getPackageName()));
		mediaPlayer.start();
	}

	public final boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.about);
		return true;
	}

	/**
	 * Every item opens the about dialog, since the menu only ever holds the one item.
	 */
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		new AlertDialog.Builder(this)
			.setMessage(R.string.about_message)
			.setPositiveButton(R.string.ok, new RabannasOkListener(this))
			.setNegativeButton(R.string.cancel, new RabannasCancelListener(this))
			.show();
		return true;
	}
}
