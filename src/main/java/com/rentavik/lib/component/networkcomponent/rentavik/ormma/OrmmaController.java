package com.rentavik.lib.component.networkcomponent.rentavik.ormma;

import android.content.Context;

/** A part of the ad script's interface that works on one OrmmaView. */
public abstract class OrmmaController {
	/**
	 * Set once in the constructor; every call of a subclass acts on this view.
	 */
	protected OrmmaView mOrmmaView;
	protected Context mContext;

	public OrmmaController(OrmmaView adView, Context context) {
		mOrmmaView = adView;
		mContext = context;
	}

	/**
	 * OrmmaView calls this on the display controller when the view is detached from its window.
	 */
	public abstract void stopAllListeners();

	/** A place and size: in dp as the script gives them, in pixels once the controller has scaled them. */
	public static class Dimensions {
		public int x;
		public int y;
		public int width;
		public int height;
	}

	/** How an expanded ad is shown: a background of the given colour ("#RRGGBB") and opacity (0 to 1) behind it. */
	public static class Properties {
		public boolean useBackground;
		public String backgroundColor;
		public float backgroundOpacity;
	}
}
