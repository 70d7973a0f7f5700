/*
 * Checks an unlock purchase with a server on a background thread. It recreates Start.phoneInfo and
 * Start.configHolder, turns Wi-Fi off if it was on and waits for mobile data, sends the purchase
 * request through ProfileManager, polls until the response is handled, then turns Wi-Fi back on.
 * The outcome becomes one code, 0 meaning success, and the matching success or failure runnable is
 * posted to Start's UI thread. The owner holds the timing state: lastTimeMs, isTimerActive and
 * timeoutMs.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class UnlockVerifyThread extends Thread {
    final Start owner;
    final String serverUrl;
    final String sessionKey;

    final String productId;
    final String transactionId;
    final String signature;
    final String userToken;

    final String deviceId;

    UnlockVerifyThread(Start owner, String serverUrl, String transactionId, String productId,
                       String sessionKey, String deviceId, String userToken, String signature) {
        this.owner = owner;
        this.serverUrl = serverUrl;
        this.transactionId = transactionId;
        this.productId = productId;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.userToken = userToken;
        this.signature = signature;
    }

    public void run() {
        // -1 is also what remains when the connection fails or the server returns -2; only 0 leads
        // to the success path.
        int iapCustomerErrorCode = -1;
        boolean isConnectionFailed = true;
        AppUtils.e("Creating device instance in oncreate");
        Start.phoneInfo = new DeviceInfo2();
        AppUtils.e("Creating xplayer instance in oncreate");
        Start.configHolder = new ProfileManager(Start.phoneInfo);

        // isTimerActive also marks that Wi-Fi was switched off here and must be turned back on
        // below.
        if (DeviceInfo2.isWifiEnabled()) {
            Start.phoneInfo.disableWifi();
            owner.lastTimeMs = System.currentTimeMillis();
            owner.isTimerActive = true;
        } else {
            owner.isTimerActive = false;
        }

        if (owner.isTimerActive) {
            // Polls every 50 ms for as long as isWifiDisabled returns true; this loop has no time
            // limit.
            while (Start.phoneInfo.isWifiDisabled()) {
                AppUtils.e("Disabling Wi-Fi");

                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }

            // Waits for mobile data for up to owner.timeoutMs, counted from when Wi-Fi was turned
            // off; the network check below runs even if this wait runs out.
            while (!Start.phoneInfo.isPhoneDataConnected() && (System
                    .currentTimeMillis() - owner.lastTimeMs) <= owner.timeoutMs) {
                AppUtils.e("Waiting for transference on Phone Data Service");

                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
        }

        // With no connection the request is never sent, and isConnectionFailed stays true.
        if (DeviceInfo2.isNetworkConnected()) {
            isConnectionFailed = false;

            Start.configHolder.sendPurchaseRequest(
                    serverUrl,
                    transactionId,
                    productId,
                    sessionKey,
                    deviceId,
                    userToken,
                    signature);

            // Polls handleResponse every 50 ms until it returns true, with no time limit.
            while (!Start.configHolder.handleResponse()) {
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
        }

        if (owner.isTimerActive) {
            Start.phoneInfo.enableWifi();
            owner.isTimerActive = false;
            // Resetting the timestamp gives the Wi-Fi re-enable wait its own full timeout window.
            owner.lastTimeMs = System.currentTimeMillis();

            while (Start.phoneInfo.isWifiEnabling() && (System
                    .currentTimeMillis() - owner.lastTimeMs) <= owner.timeoutMs) {
                AppUtils.e("ENABLING Wi-Fi!!!");

                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
        }

        // A connection failure keeps -1; a non-zero server result is passed through, except -2,
        // which becomes -1; otherwise the owner validates the unlock code from getSecondField,
        // giving 0 on success and -5 on rejection or an exception. Example: server result 0 with a
        // valid code gives 0 and the success runnable.
        if (isConnectionFailed) {
            AppUtils.e("IAP_ERROR_CONNECTION 1!!!");
        } else if (Start.configHolder.getResultCode() != 0) {
            if (Start.configHolder.getResultCode() == -2) {
                iapCustomerErrorCode = -1;
            } else {
                iapCustomerErrorCode = Start.configHolder.getResultCode();
            }

            AppUtils.e("IAP_ERROR_CONNECTION 2!!! " + Start.configHolder.getResultCode());
        } else {
            try {
                String unlockCode = Start.configHolder.getSecondField();
                boolean validResult = owner.validateUnlockCode(unlockCode);

                if (!validResult) {
                    iapCustomerErrorCode = -5;
                    AppUtils.e("IAP_INVALID_REQUEST 2!!!");
                } else {
                    iapCustomerErrorCode = 0;
                    AppUtils.e("SUCCESS 2!!!");
                }
            } catch (Exception ex) {
                iapCustomerErrorCode = -5;
                AppUtils.e("Exception when verify Unlock code!!!");
            }
        }

        AppUtils.e(" HTTP ErrorCode = " + iapCustomerErrorCode);

        // Both runnables change Start.smsModel's layout, so they are posted to the UI thread
        // rather than run on this one.
        if (iapCustomerErrorCode == 0) {
            Start.instance.runOnUiThread(new UnlockSuccessThread(this));
        } else {
            Start.instance.runOnUiThread(new SmsFailedThread(this));
        }
    }
}
