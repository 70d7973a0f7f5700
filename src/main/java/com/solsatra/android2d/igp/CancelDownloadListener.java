/*
 * Cancel handler for a dialog closed without an answer; it cancels the dialog and clears
 * FileDownloadTask's shared paused flag, like CancelDownloadClickListener does.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnCancelListener {

	final IGPDownloadFreemium owner;

	CancelDownloadListener(IGPDownloadFreemium igpdownloadfreemium)
{
	owner = igpdownloadfreemium;
}

	public void onCancel(DialogInterface dialoginterface)
	{
		dialoginterface.cancel();
		FileDownloadTask.paused = false;
	}
}
