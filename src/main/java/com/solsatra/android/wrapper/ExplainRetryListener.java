/*
 * Reuses BeginExplainNextListener unchanged, with request code 1, for the permissions it is given.
 */
package com.solsatra.android.wrapper;

/**
 * Retry after a denial: the system asks again for the permissions still missing.
 */
class ExplainRetryListener extends BeginExplainNextListener {

	ExplainRetryListener(GamePermission activity, String[] permissions) {
		super(activity, permissions);
	}
}
