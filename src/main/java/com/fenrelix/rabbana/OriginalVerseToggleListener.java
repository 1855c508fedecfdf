/*
 * Click handler for the original-verse header of one verse page. Each click flips the verse text
 * view between gone and visible and swaps the header background to match. Showing the view
 * re-applies the font, the device-dependent size and the converted verse text for the stored page
 * position.
 */
package com.fenrelix.rabbana;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

final class OriginalVerseToggleListener implements View.OnClickListener
{
	private VersePagerAdapter adapter;
	private final int position;
	private final TextView toggleButton;
	private TextView originalVerseView;
	
	OriginalVerseToggleListener(VersePagerAdapter adapter, int position, TextView toggleButton)
	{
		this.adapter = adapter;
		this.position = position;
		this.toggleButton = toggleButton;
		// Looked up once, through the host activity rather than the page view, and reused on every
		// later click.
		originalVerseView = (TextView)adapter.host.findViewById(R.id.textView4);
	}
	
	public final void onClick(View view)
	{
		if(originalVerseView.getVisibility() == View.GONE)
		{
			originalVerseView.setVisibility(View.VISIBLE);
			originalVerseView.setTypeface(adapter.host.dejaVuFont, Typeface.NORMAL);

			if (adapter.host.isXoomDevice) originalVerseView.setTextSize(35);
			else if (adapter.host.isKindleDevice) originalVerseView.setTextSize(35);
			else originalVerseView.setTextSize(20);

			originalVerseView.setText(TextConverter.convert(adapter.host.getString(adapter.host.verseStringIds [position][0])));
			toggleButton.setBackgroundResource(R.drawable.bar1);
		}
		else
		{
			originalVerseView.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.bar);
		}
	}
}
