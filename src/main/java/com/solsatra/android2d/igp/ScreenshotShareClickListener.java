/*
 * A share button handler for the screenshot dialog. When vibration is enabled and a Notifier
 * instance exists, it dispatches an event carrying tracking values for the current game. It then
 * opens the URL of the selected game in a browser.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/* package */class ScreenshotShareClickListener implements
		DialogInterface.OnClickListener {
	final IGPScreenshot screenshot;

	ScreenshotShareClickListener(IGPScreenshot p_screenshot) {
		screenshot = p_screenshot;
	}

	public void onClick(DialogInterface dialog, int id) {

		if (IgpConfig.vibrateEnabled) {
			com.solsatra.android2d.core.Notifier managerApplicationNotifier = com.solsatra.android2d.core.Notifier
					.getInstance();
			if (managerApplicationNotifier != null) {
				int adId;
				int gameId;
				// When sound is disabled, both IDs are sent as 0 instead of the fixed values.
				if (IgpConfig.soundEnabled) {
					gameId = IGPScreenshot.currentGame.getState() == 0 ? 234551
							: 234552;
					adId = IGP.mixFallback ? 234550 : 234549;
				} else {
					adId = 0;
					gameId = 0;
				}

				// The game index is passed as getIndex() + 1, so the value sent starts from 1.
				Object args[] = { adId, IGP.trackingCode,
						IGPScreenshot.currentGame.getName(), gameId,
						IGPScreenshot.currentGame.getIndex() + 1,
						241279,
						216528 };

				managerApplicationNotifier.dispatch(51909, args);
			}
		}

		String link = "";

		// A negative or out-of-range gameIndex, or a null item list, leaves link empty;
		// openUrlInBrowser is still called either way.
		if (this.screenshot.gameIndex >= 0
				&& IGP.itemList != null
				&& this.screenshot.gameIndex < IGP.itemList.size())
			link = IGP.getUrl(((MixItem) IGP.itemList.get(this.screenshot.gameIndex))
					.getIndex());

		IgpUtil.openUrlInBrowser(IGPScreenshot.screenshotActivity, link);
	}
}
