/*
 * Builds a vertical LinearLayout in code, adds the title and then the OrmmaView with a fixed pixel
 * size, installs it as the content view, and only after that starts loading the page into the
 * view.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.OrmmaView;

/** The ad view library's example: a 320 x 50 dp OrmmaView under a title, showing the ad page in assets. */
public class OrmmaExampleActivity extends Activity {
	public static final String AD_PAGE = "file:///android_asset/ormma_ad.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Ad view example");
		layout.addView(title);
		OrmmaView ormmaView = new OrmmaView(this);
		// Converts dp to pixels for the ad size: a density of 2.0 gives 640 by 100 pixels, and the
		// int cast truncates, so 1.5 gives 480 by 75.
		float density = getResources().getDisplayMetrics().density;
		layout.addView(ormmaView, (int) (320 * density), (int) (50 * density));
		setContentView(layout);
		ormmaView.loadUrl(AD_PAGE);
	}
}
