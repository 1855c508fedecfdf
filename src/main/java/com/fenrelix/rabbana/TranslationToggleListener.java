/*
 * Click handler for a page's translation header. Each click toggles the translation view between
 * gone and visible and swaps the header background to match. Showing the view re-reads the shared
 * languageIndex, so the text and font follow the language selected at the time of the click, not
 * when the page was built.
 */
package com.fenrelix.rabbana;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

final class TranslationToggleListener implements View.OnClickListener
{
	private VersePagerAdapter adapter;
	private final int position;
	private final TextView toggleButton;
	private TextView translationView;
	
	
	TranslationToggleListener(VersePagerAdapter adapter, int position, TextView toggleButton)
	{
		this.adapter = adapter;
		this.position = position;
		this.toggleButton = toggleButton;
		translationView = (TextView)adapter.host.findViewById(R.id.textView8);
	}
	
	public final void onClick(View view)
	{
		if(translationView.getVisibility() == View.GONE)
		{
			translationView.setVisibility(View.VISIBLE);
			
			// Language index 10 gets the mangal font; every other index uses the bold DejaVu font,
			// matching the adapter's initial setup.
			if(rabannas.languageIndex == 10) translationView.setTypeface(adapter.host.mangalFont, Typeface.BOLD);
			else translationView.setTypeface(adapter.host.dejaVuBoldFont, Typeface.BOLD);
			
			if (adapter.host.isXoomDevice) translationView.setTextSize(25);
			else if (adapter.host.isKindleDevice) translationView.setTextSize(25);
			else translationView.setTextSize(15);
			
			translationView.setText(adapter.host.translationStringIds[position][rabannas.languageIndex]);
			toggleButton.setBackgroundResource(R.drawable.bar1);
		}
		else
		{
			translationView.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.bar);
		}
	}
}
