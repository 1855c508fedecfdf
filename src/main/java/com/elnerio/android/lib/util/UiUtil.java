package com.elnerio.android.lib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class UiUtil {

	public static int dpToPx(int dp) {
		// Uses the system density, so 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The image in the logo's bytes; null for no logo.
	 */
	public static Bitmap decodeBitmap(byte[] logo) {
		return logo == null ? null : BitmapFactory.decodeByteArray(logo, 0, logo.length);
	}
}
