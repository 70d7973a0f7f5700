/*
 * Dialog button handler that cancels the running download task, if one was created, and then
 * always finishes the owning activity.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

class StopDownloadClickListener implements DialogInterface.OnClickListener {

	final IGPDownloadFreemium owner;

	StopDownloadClickListener(IGPDownloadFreemium igpdownloadfreemium)
{
	owner = igpdownloadfreemium;
}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (IGPDownloadFreemium.downloadTask != null)
			IGPDownloadFreemium.downloadTask.cancel(true);
		owner.finish();
	}
}
