/*
 * Sends the user to this app's page in the system settings and then closes the permission screen.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Settings: the app's page in the system settings opens, where the permissions can be allowed, and
 * this screen closes so the game goes on.
 */
class RedirectSettingsListener implements DialogInterface.OnClickListener {

	final GamePermission activity;

	RedirectSettingsListener(GamePermission activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A "package" URI built from the app's own package name selects this app's details page.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		// The settings page runs in its own task, so it stays open after this screen finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		// Only this screen closes, unlike RedirectExitListener's finishAffinity.
		activity.finish();
	}
}
