/*
 * Starts the system permission request from the explanation dialog, with GamePermission as the
 * activity that receives the answer.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

/**
 * Next on the first explanation: the system asks for the permissions, and the answer comes back
 * to GamePermission.onRequestPermissionsResult.
 */
class BeginExplainNextListener implements DialogInterface.OnClickListener {

	final GamePermission activity;
	final String[] permissions;

	BeginExplainNextListener(GamePermission activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The request code is 1; ExplainRetryListener sends the same code, so first and retried
		// answers arrive under one code.
		activity.requestPermissions(permissions, 1);
	}
}
