package com.fenrelix.rabbana;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash layout, then switches to the main screen.
 */
public final class splash extends Activity
{
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// After 2000 ms, SplashToMainRunnable runs on this thread's looper.
		new Handler().postDelayed(new SplashToMainRunnable(this), 2000L);
	}
}
