/*
 * Carries one progress value and status message; when run, it hides the secondary bar and shows
 * and updates the main bar and its label.
 */
package com.solsatra.android2d.igp;

final class ProgressUpdater implements Runnable {

	final int progress;
	final String message;

	ProgressUpdater(int i, String s)
{
	progress = i;
	message = s;
}

	public void run()
	{
		// 8 and 0 are View.GONE and View.VISIBLE; secondaryProgressBar must already be set,
		// because it is used without a null check.
		IGPDownloadFreemium.secondaryProgressBar.setVisibility(8);
		if (IGPDownloadFreemium.progressBar != null)
		{
			IGPDownloadFreemium.progressBar.setVisibility(0);
			IGPDownloadFreemium.statusText.setVisibility(0);
			IGPDownloadFreemium.progressBar.setProgress(progress);
		}
		try
		{
			if (IGPDownloadFreemium.statusText != null)
				IGPDownloadFreemium.statusText.setText(message);
		}
		catch (Exception exception)
		{
		}
	}
}
