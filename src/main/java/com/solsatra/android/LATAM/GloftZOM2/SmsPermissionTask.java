/*
 * Marks an SMS send as in progress and requests SEND_SMS. It then reads the WrapperUtils grant
 * flag: if the permission is granted it sends the unlock SMS, and if not it clears the in-progress
 * flag.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android.wrapper.WrapperUtils;

final class SmsPermissionTask implements Runnable {
	@Override
	public void run() {
		Start.isSendingSms = true;
		WrapperUtils.requestPermissions(new String[]{android.Manifest.permission.SEND_SMS}, Start.instance);
		if (WrapperUtils.hasSmsPermission) {
			AppUtils.log("Have permission SMS");
			Start.instance.sendUnlockSms();
		} else {
			AppUtils.log(" Dont Have permission SMS");
			// denied: the next send asks again
			Start.isSendingSms = false;
		}
	}
}
