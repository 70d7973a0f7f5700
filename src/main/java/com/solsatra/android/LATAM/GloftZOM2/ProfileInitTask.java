/*
 * Rebuilds the SMS profile, then the carrier flow, on a background thread.
 */
package com.solsatra.android.LATAM.GloftZOM2;

final class ProfileInitTask implements Runnable {
	@Override
	public void run() {
		AppUtils.log(" initprofile in setLanguageForWrapper ");
		SmsModel.initProfile();
		SmsModel.initCarrierFlow();
	}
}
