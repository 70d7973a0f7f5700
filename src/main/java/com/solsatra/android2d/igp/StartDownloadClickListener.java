/*
 * Confirm-button handler for the download dialog. It looks up the progress views, takes the file
 * name from IGPDownloadFreemium.downloadUrl, starts FileDownloadTask and then dismisses the
 * dialog.
 */
package com.solsatra.android2d.igp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class StartDownloadClickListener implements View.OnClickListener {

	final AlertDialog dialog;
	final IGPDownloadFreemium owner;

	StartDownloadClickListener(IGPDownloadFreemium igpdownloadfreemium, AlertDialog alertdialog)
{
	owner = igpdownloadfreemium;
	dialog = alertdialog;
}

	public void onClick(View view)
	{
		IGPDownloadFreemium.secondaryProgressBar = (ProgressBar) owner
														.findViewById(IgpViewIds.secondaryProgressBar);
		IGPDownloadFreemium.progressBar = (ProgressBar) owner.findViewById(IgpViewIds.buttonNo);
		if (!IGP.freemiumLayout)
		{
			// Without the freemium layout the bar is sized to two thirds of the screen width, so
			// 720 becomes 480 pixels.
			int i = (IGP.screenWidth * 2) / 3;
			IGPDownloadFreemium.progressBar.getLayoutParams().width = i;
		}
		IGPDownloadFreemium.statusText = (TextView) owner.findViewById(IgpViewIds.textTitle);
		String s = IGPDownloadFreemium.downloadUrl;
		IGPDownloadFreemium.apkFileName = null;
		IGPDownloadFreemium.downloadDir = owner.getTempDownloadDir();
		// downloadUrl must be set before this click; the text after the last '/' becomes
		// apkFileName, or it stays null when there is no '/'.
		int j = s.lastIndexOf('/');
		if (j != -1)
		{
			j++;
			IGPDownloadFreemium.apkFileName = s.substring(j, s.length());
		}
		IGPDownloadFreemium.downloadTask = new FileDownloadTask(IGPDownloadFreemium.downloadDir, IGPDownloadFreemium.apkFileName, owner);
		IGPDownloadFreemium.downloadTask.execute(new String[]
		{ s });
		dialog.dismiss();
	}
}
