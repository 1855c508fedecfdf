/*
 * Dialog button listener tied to a DialogHostActivity; its empty onClick means a button press runs
 * no code here.
 */
package com.fenrelix.rabbana;

import android.content.DialogInterface;

final class PrimaryDialogListener implements DialogInterface.OnClickListener
{
	private DialogHostActivity owner;
	PrimaryDialogListener(DialogHostActivity activity) {owner = activity;}
	
	public final void onClick(DialogInterface dialog, int button) {}
}
