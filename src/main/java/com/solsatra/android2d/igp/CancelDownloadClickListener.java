/*
 * Dialog button handler that cancels its dialog and clears FileDownloadTask's shared paused flag,
 * leaving the owning activity running.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	final IGPDownloadFreemium owner;

	CancelDownloadClickListener(IGPDownloadFreemium igpdownloadfreemium)
{
	owner = igpdownloadfreemium;
}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
		FileDownloadTask.paused = false;
	}
}
