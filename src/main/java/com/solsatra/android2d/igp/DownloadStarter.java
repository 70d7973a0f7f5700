/*
 * Starts a download. It polls IGPDownloadFreemium.fetchDownloadUrl, checks that the server reports
 * a usable file size, and then either asks the user on the UI thread or starts FileDownloadTask
 * directly. It shares state through static fields on IGPDownloadFreemium (sendingRequest,
 * downloadUrl, downloadTask and the progress views), and on failure it sets the activity result
 * before finishing. Because it sleeps and opens a network connection, run blocks its thread for at
 * least four seconds.
 */
package com.solsatra.android2d.igp;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

class DownloadStarter implements Runnable {

	final IGPDownloadFreemium owner;

	DownloadStarter(IGPDownloadFreemium igpdownloadfreemium)
{
	owner = igpdownloadfreemium;
}

	public void run()
	{
		int tryCounter = 0;
		boolean getUrlSuccess = false;
		IGPDownloadFreemium.sendingRequest = false;

		// Makes up to six attempts, each preceded by a 4 second sleep, so the first request goes
		// out after 4 seconds and a complete failure takes at least 24 seconds; an interrupt only
		// cuts one sleep short.
		while (!getUrlSuccess && tryCounter < 6)
		{
			// Wait before each attempt to fetch the download URL
			try
			{
				tryCounter++;
				Thread.sleep(4000L);
			}
			catch (InterruptedException interruptedexception)
			{
			}
			getUrlSuccess = IGPDownloadFreemium.fetchDownloadUrl();
		}
		// sendingRequest ends up true only when a URL was fetched.
		IGPDownloadFreemium.sendingRequest = getUrlSuccess;
		if (IGPDownloadFreemium.sendingRequest)
		{
			if (IgpConfig.networkCheckEnabled)
			{
				// If an exit was already requested, run returns without setting a result or
				// finishing.
				if (!owner.exitRequested)
				{
					try
					{
						// This connection is opened only to read Content-Length and is closed
						// straight after; FileDownloadTask fetches the file itself later.
						HttpURLConnection httpurlconnection = (HttpURLConnection) (new URL(IGPDownloadFreemium.downloadUrl))
																		.openConnection();
						httpurlconnection.setRequestMethod("GET");
						httpurlconnection.setConnectTimeout(60000);
						httpurlconnection.setReadTimeout(180000);
						httpurlconnection.setDoOutput(true);
						httpurlconnection.connect();
						owner.fileSize = httpurlconnection.getContentLength();
						httpurlconnection.disconnect();
						// A missing length (-1) or a zero length throws into the catch below,
						// which finishes with result 102, the same as a network error.
						if (owner.fileSize > 0L)
						{
							// With this flag on and no Wi-Fi, the user is asked first through
							// UiThreadDownloadTask; otherwise the download starts at once.
							if (IgpConfig.runOnUiThread && !IgpUtil.isWifiConnected(IGPDownloadFreemium.activeInstance))
								IGPDownloadFreemium.activeInstance.runOnUiThread(new UiThreadDownloadTask(this));
							else
							{
								IGPDownloadFreemium.secondaryProgressBar = (ProgressBar) owner
																.findViewById(IgpViewIds.secondaryProgressBar);
								IGPDownloadFreemium.progressBar = (ProgressBar) owner
																.findViewById(IgpViewIds.buttonNo);
								IGPDownloadFreemium.statusText = (TextView) owner
																.findViewById(IgpViewIds.textTitle);
								String s = IGPDownloadFreemium.downloadUrl;
								IGPDownloadFreemium.apkFileName = null;
								IGPDownloadFreemium.downloadDir = owner.getTempDownloadDir();
								// The file name is the part after the last '/', so
								// .../files/game.apk gives game.apk; with no '/' apkFileName stays
								// null.
								int i = s.lastIndexOf('/');
								if (i != -1)
									IGPDownloadFreemium.apkFileName = s.substring(i + 1, s.length());
								// exitRequested is checked again because the size request above
								// can take up to the connect and read timeouts.
								if (!owner.exitRequested)
								{
									IGPDownloadFreemium.downloadTask = new FileDownloadTask(IGPDownloadFreemium.downloadDir,
											IGPDownloadFreemium.apkFileName, owner);
									IGPDownloadFreemium.downloadTask.execute(new String[]
									{ s });
								}
							}
						}
						else
							throw new Exception();
					}
					catch (Exception e)
					{
						owner.setResult(102);
						owner.finish();
					}
				}
			}
			else
			{
				// With network checking turned off in IgpConfig, the activity ends with result 101
				// instead of 102.
				owner.setResult(101);
				owner.finish();
			}
		}
		else
		{
			owner.setResult(102);
			owner.finish();
		}
	}
}
