package com.fenrelix.rabbana;

import android.view.View;
import android.widget.TextView;

/**
 * Shows or hides the transcription view for one page and swaps the toggle bar background.
 */
final class TranscriptionToggleListener implements View.OnClickListener
{
	private VersePagerAdapter adapter;
	private final int position;
	private final TextView toggleButton;
	private TextView translationView;
	

	TranscriptionToggleListener(VersePagerAdapter adapter, int position, TextView toggleButton)
	{
		this.adapter = adapter;
		this.position = position;
		this.toggleButton = toggleButton;
		translationView = (TextView)adapter.host.findViewById(R.id.textView6);
	}
	
	public final void onClick(View view)
	{
		// Only GONE counts as hidden; INVISIBLE is treated as shown.
		if(translationView.getVisibility() == View.GONE)
		{
			translationView.setVisibility(View.VISIBLE);
			translationView.setTypeface(adapter.host.dejaVuBoldFont, 1);
			
			if (adapter.host.isXoomDevice) translationView.setTextSize(25);
			else if (adapter.host.isKindleDevice) translationView.setTextSize(25);
			else translationView.setTextSize(15);
			
			// Column 1 of verseStringIds is a string resource id, as in VersePagerAdapter.
			translationView.setText(adapter.host.verseStringIds[position][1]);
			toggleButton.setBackgroundResource(R.drawable.bar1);
		}
		else
		{
			translationView.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.bar);
		}
	}
}
