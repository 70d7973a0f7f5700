/*
 * Finishes the owning download activity whenever its dialog is cancelled, without setting a result
 * of its own.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {

	final IGPDownloadFreemium owner;

	ExitOnCancelListener(IGPDownloadFreemium igpdownloadfreemium)
{
	owner = igpdownloadfreemium;
}

	public void onCancel(DialogInterface dialoginterface)
	{
		dialoginterface.cancel();
		owner.finish();
	}
}
