/*
 * Records the controller's orientation when constructed. On each broadcast it asks the controller
 * again and calls onOrientationChanged only when the value differs from the last one, so repeated
 * broadcasts with the same orientation send nothing.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.OrmmaDisplayController;

/** Tells the controller of a configuration change that turned the screen. */
public class OrmmaConfigurationBroadcastReceiver extends BroadcastReceiver {
	private final OrmmaDisplayController mController;
	/**
	 * Seeded in the constructor, so the first broadcast is compared against the orientation at
	 * construction.
	 */
	private int mLastOrientation;

	public OrmmaConfigurationBroadcastReceiver(OrmmaDisplayController controller) {
		mController = controller;
		mLastOrientation = controller.getOrientation();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int orientation = mController.getOrientation();
		if (orientation != mLastOrientation) {
			mLastOrientation = orientation;
			mController.onOrientationChanged(orientation);
		}
	}
}
