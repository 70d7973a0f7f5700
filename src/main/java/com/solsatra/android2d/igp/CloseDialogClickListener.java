/*
 * View click handler for a custom dialog button; it cancels the given AlertDialog and then
 * finishes the owning download activity.
 */
package com.solsatra.android2d.igp;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

	final AlertDialog dialog;
	final IGPDownloadFreemium owner;

	CloseDialogClickListener(IGPDownloadFreemium igpdownloadfreemium, AlertDialog alertdialog)
{
	owner = igpdownloadfreemium;
	dialog = alertdialog;
}

	public void onClick(View view)
	{
		dialog.cancel();
		owner.finish();
	}
}
