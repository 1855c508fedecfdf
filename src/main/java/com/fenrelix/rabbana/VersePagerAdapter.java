/*
 * Builds the 40 verse pages for the main activity's ViewPager. instantiateItem inflates a page
 * layout and adds it to the pager. It then looks up the verse, transcription and translation views
 * through the host activity and fills them from the host's string-id tables, fonts, device flags
 * and the shared language index. Each of the three header views gets a toggle listener that holds
 * the page position. Pages are matched to their views by identity, and no pager state is saved or
 * restored.
 */
package com.fenrelix.rabbana;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

final class VersePagerAdapter extends PagerAdapter implements View.OnClickListener
{
	/**
	 * Shared with the toggle listeners, which read fonts, device flags and string tables from it.
	 */
	final rabannas host;
	
	private Intent intent = null;
	
	VersePagerAdapter(rabannas host) {this.host = host;}
	
	public final void onClick(View v) {}
	
	public final void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}
	
	public final void finishUpdate(View container)
	{
		// Runs after each pager update, showing the title again after PageChangeListener hides it
		// during scrolls.
		host.titleView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fixed page count: positions 0 to 39 index verseReferences, verseStringIds and
	 * translationStringIds, so each table needs at least 40 rows.
	 */
	public final int getCount() {return 40;}
	
	public final Object instantiateItem(View container, final int position) 
	{
		LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// ViewPager also builds pages beside the visible one, so this records the most recently
		// built position, not necessarily the page on screen.
		rabannas.lastBuiltPosition = position;
		
		host.rootView = inflater.inflate(R.layout.rabana1, null, false);
		((ViewPager)container).addView(host.rootView, 0);
		
		host.titleGapView = (TextView)host.rootView.findViewById(R.id.titlegap);
		host.titleGap1View = (TextView)host.rootView.findViewById(R.id.titlegap1);
		
		if(host.titleGapView != null) host.titleGapView.getLayoutParams().height = host.titleGapHeight;
		
		if(host.titleGap1View != null) host.titleGap1View.getLayoutParams().height = host.titleGap1Height;
		
		host.rootView.findViewById(R.id.linear);
		
		final TextView textView3 = (TextView)host.findViewById(R.id.textView3);
		
		if (host.isXoomDevice)
		{
            textView3.setTextSize(25);
            // Layout heights are in pixels; Xoom and Kindle headers get 50 px, larger text and
            // deeper indentation than the default branch.
            textView3.getLayoutParams().height = 50;
            textView3.setText ("        Original Verse " + host.verseReferences[position]);
        }
        else if (host.isKindleDevice)
        {
            textView3.setTextSize(25);
            textView3.getLayoutParams().height = 50;
            textView3.setText ("        Original Verse " + host.verseReferences[position]);
        }
        else textView3.setText ("    Original Verse " + host.verseReferences[position]);

		final TextView textView4 = (TextView)host.findViewById(R.id.textView4);

		textView4.setTypeface(host.dejaVuFont, Typeface.NORMAL);

		if (host.isXoomDevice)
		{
            textView4.setTextSize(35);
        }
        else if (host.isKindleDevice)
        {
            textView4.setTextSize(35);
        }
        else textView4.setTextSize(20);
		
		// Only the exact release strings 3.1 and 3.2 match; a release such as 3.2.1 keeps the
		// layout's gravity.
		if (Build.VERSION.RELEASE.equals("3.1") || Build.VERSION.RELEASE.equals("3.2")) textView4.setGravity(Gravity.LEFT);
        textView4.setText(TextConverter.convert(host.getString(host.verseStringIds[position][0])));
        
        host.titleView = (TextView) host.findViewById(R.id.textView1);
        host.titleView.setTypeface(host.dejaVuFont);
        
        if (host.isXoomDevice) host.titleView.setTextSize(25);
        else if (host.isKindleDevice) host.titleView.setTextSize(25);
        else host.titleView.setTextSize(20);
        
        // Titles are 1-based: position 0 shows Rabbana 1.
        host.titleView.setText("Rabbana " + (position + 1));
        host.titleView.setVisibility(View.VISIBLE);
        
        // Each listener captures this page's position, so a later click re-reads the same table
        // row.
        textView3.setOnClickListener(new OriginalVerseToggleListener(this, position, textView3));

        final TextView textView5 = (TextView)host.findViewById(R.id.textView5);
        final TextView textView6 = (TextView)host.findViewById(R.id.textView6);
        
        textView6.setTypeface(host.dejaVuBoldFont, Typeface.BOLD);
        if (host.isXoomDevice) textView6.setTextSize(25);
        else if (host.isKindleDevice) textView6.setTextSize(25);
		else textView6.setTextSize(15);
		
		textView6.setText(host.verseStringIds[position][1]);
				
		if (host.isXoomDevice)
		{
			textView5.setTextSize(25);
			textView5.getLayoutParams().height = 50;
			textView5.setText ("        Transcription");
		}
		else if (host.isKindleDevice)
        {
			textView5.setTextSize(25);
			textView5.getLayoutParams().height = 50;
			textView5.setText ("        Transcription");
		}
		else textView5.setText ("    Transcription");
		
		textView5.setOnClickListener(new TranscriptionToggleListener(this, position, textView5));
		
		final TextView textView7 = (TextView)host.findViewById(R.id.textView7);
		final TextView textView8 = (TextView)host.findViewById(R.id.textView8);
		
		// Index 10 is the only language drawn with the mangal font; TranslationToggleListener
		// repeats this choice when it shows the text again.
		if (rabannas.languageIndex == 10) textView8.setTypeface(host.mangalFont, Typeface.BOLD);
		else textView8.setTypeface(host.dejaVuBoldFont, Typeface.BOLD);
		
		if (host.isXoomDevice) textView8.setTextSize(25);
		else if (host.isKindleDevice) textView8.setTextSize(25);
		else textView8.setTextSize(15);
		
		textView8.setText(host.translationStringIds[position][rabannas.languageIndex]);
		
		if (host.isXoomDevice)
		{
			textView7.setTextSize(25);
			textView7.getLayoutParams().height = 50;
			// The header names the current language from languageNames, so that array must cover
			// every languageIndex value.
			textView7.setText ("         Translation [" + host.languageNames[rabannas.languageIndex] + "]");
		}
		else if (host.isKindleDevice)
        {
			textView7.setTextSize(25);
			textView7.getLayoutParams().height = 50;
			textView7.setText ("         Translation [" + host.languageNames[rabannas.languageIndex] + "]");
        }
		else textView7.setText ("    Translation [" + host.languageNames[rabannas.languageIndex] + "]");

		textView7.setOnClickListener(new TranslationToggleListener(this, position, textView7));
		
		return host.rootView;
	}
	
	/**
	 * instantiateItem returns the page view itself, so an identity comparison is enough.
	 */
	public final boolean isViewFromObject(View view, Object object) {return view == object;}
	
	public final void restoreState(Parcelable parcelable, ClassLoader classloader) {}
	
	/**
	 * Returning null leaves nothing to restore, which matches the empty restoreState.
	 */
	public final Parcelable saveState() {return null;}
	
	public final void startUpdate(View container) {}
}
