/*
 * Shows an AlertDialog with a message and OK and Cancel buttons as the activity is created; each
 * button gets a listener that holds this activity.
 */
package com.fenrelix.rabbana;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows one dialog whose two buttons close it.
 */
public final class DialogHostActivity extends Activity
{
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
			.setMessage(R.string.host_dialog_message)
			.setPositiveButton(R.string.ok, new PrimaryDialogListener(this))
			.setNegativeButton(R.string.cancel, new SecondaryDialogListener(this))
			.show();
	}
}
