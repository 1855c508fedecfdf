/*
 * Click handler for a page's transcription header. Each click toggles the transcription view
 * between gone and visible and swaps the header background. Showing the view re-applies the bold
 * font, a larger size on Xoom or Kindle devices, and the text for the stored position.
 */
package com.fenrelix.rabbana;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

final class TranscriptionToggleListener implements View.OnClickListener
{
	private VersePagerAdapter adapter;
	private final int position;
	private final TextView toggleButton;
	private TextView transcriptionView;
	

	TranscriptionToggleListener(VersePagerAdapter adapter, int position, TextView toggleButton)
	{
		this.adapter = adapter;
		this.position = position;
		this.toggleButton = toggleButton;
		transcriptionView = (TextView)adapter.host.findViewById(R.id.textView6);
	}
	
	public final void onClick(View view)
	{
		if(transcriptionView.getVisibility() == View.GONE)
		{
			transcriptionView.setVisibility(View.VISIBLE);
			transcriptionView.setTypeface(adapter.host.dejaVuBoldFont, Typeface.BOLD);
			
			if (adapter.host.isXoomDevice) transcriptionView.setTextSize(25);
			else if (adapter.host.isKindleDevice) transcriptionView.setTextSize(25);
			else transcriptionView.setTextSize(15);
			
			// The entry is passed as a resource id, so the string is shown as stored, without
			// going through TextConverter.
			transcriptionView.setText(adapter.host.verseStringIds[position][1]);
			toggleButton.setBackgroundResource(R.drawable.bar1);
		}
		else
		{
			transcriptionView.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.bar);
		}
	}
}
