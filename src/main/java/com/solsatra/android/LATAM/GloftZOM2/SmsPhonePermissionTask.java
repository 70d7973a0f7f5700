/*
 * Requests SEND_SMS and READ_PHONE_STATE together and sends the unlock SMS only when both
 * WrapperUtils flags are set. Unlike SmsPermissionTask, a refusal leaves Start.isSendingSms set.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android.wrapper.WrapperUtils;

final class SmsPhonePermissionTask  implements Runnable  {
	SmsPhonePermissionTask()
    {
		
    }
	@Override
	public void run() {
		Start.isSendingSms = true;
		WrapperUtils
				.requestPermissions(new String[] { android.Manifest.permission.SEND_SMS,
						android.Manifest.permission.READ_PHONE_STATE },
						Start.instance);
		if (WrapperUtils.hasSmsPermission && WrapperUtils.hasPhonePermission) {
			AppUtils.log("Have permission SMS");
			AppUtils.log("Have permission Phone");
			Start.instance.sendUnlockSms();
		} else {
			AppUtils.log(" Dont have enough permission to send sms");
		}
	}
}
