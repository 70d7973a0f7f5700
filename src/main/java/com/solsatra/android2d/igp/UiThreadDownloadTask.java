/*
 * Runnable that DownloadStarter posts to the UI thread; it shows the install confirmation dialog
 * on the owning activity.
 */
package com.solsatra.android2d.igp;

class UiThreadDownloadTask implements Runnable
{

	final DownloadStarter	owner;

	UiThreadDownloadTask(DownloadStarter downloadstarter)
	{
		owner = downloadstarter;
	}

	public void run()
	{
		owner.owner.showInstallDialog();
	}
}
