/*
 * Dialog button listener holding the rabannas activity; its onClick body is empty, so clicks do
 * nothing here.
 */
package com.fenrelix.rabbana;

import android.content.DialogInterface;

final class RabannasOkListener implements DialogInterface.OnClickListener
{
	private rabannas activity;
	RabannasOkListener(rabannas owner) {activity = owner;}
	
	public final void onClick(DialogInterface dialogInterface, int viewId) {}
}
