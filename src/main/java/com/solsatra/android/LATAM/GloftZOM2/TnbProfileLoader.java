/*
 * Background task that puts a fresh DeviceInfo2 and ProfileManager into SmsModel and then loads
 * the SMS profiles from the server, the cache or bundled data. Which source it uses depends on
 * network, SIM, airplane mode, country code and operator checks. The source chosen sets
 * SmsModel.confirmationRequired, and only a server load can set hasCachedProfile.
 * SmsModel.cancelRequested is cleared at the end, even after a logged exception, which leaves the
 * flags as far as they got.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class TnbProfileLoader implements Runnable {
    public void run() {
        try {
            Thread.sleep(100);
            AppUtils.log("loadTnBProfile Creating device instance in initProfile");
            SmsModel.profileStore = new DeviceInfo2();
            AppUtils.log("loadTnBProfile Creating xplayer instance in initProfile");
            SmsModel.carrierMenuMain = new ProfileManager(SmsModel.profileStore);
            ConnectivityManager connectivityManager = (ConnectivityManager) Start.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            AppUtils.log("loadTnBProfile set s_loadProfilesSuccess false on initProfile ");
            // Reset so that every path other than the server load leaves it false.
            SmsModel.hasCachedProfile = false;
            if (((!wifiInfo.isAvailable() || !wifiInfo.isConnected()) && (mobileInfo == null || !mobileInfo.isAvailable() || !mobileInfo.isConnected())) || SmsModel.isAirplaneModeOn(Start.instance.getApplicationContext()) || SmsModel.profileStore.getSimState() == 1 || SmsModel.profileStore.getSimState() == 0 || SmsModel.countryCode3 == null || SmsModel.countryCode3.equalsIgnoreCase("") || !SmsModel.isOperatorSupported()) {
                // A valid primary profile means cached profiles are used and the user must
                // confirm; otherwise bundled data loads and no confirmation is asked.
                if (SmsModel.isPrimaryProfileValid()) {
                    // With the legal override, the terms texts load before the cached profiles
                    // here, but after the bundled profiles below.
                    if (SmsModel.isLegalOverride) {
                        SmsModel.isLegalTextEnabled = true;
                        SmsModel.profileManager.loadTncTexts();
                    }
                    CarrierModel smsProfileManager = SmsModel.profileManager;
                    CarrierModel.loadCachedProfiles();
                    SmsModel.confirmationRequired = true;
                } else {
                    SmsModel.profileManager.loadProfilesFromData();
                    SmsModel.confirmationRequired = false;
                    if (SmsModel.isLegalOverride) {
                        SmsModel.isLegalTextEnabled = true;
                        SmsModel.profileManager.loadTncTexts();
                    }
                }
            } else {
                // The server load's result becomes hasCachedProfile, and no confirmation is asked
                // on this path.
                SmsModel.hasCachedProfile = SmsModel.profileManager.loadProfilesFromServer(SmsModel.carrierMenuMain);
                AppUtils.log("loadTnBProfile set s_loadProfilesSuccess 2 " + SmsModel.hasCachedProfile);
                SmsModel.confirmationRequired = false;
            }
        } catch (Exception e) {
            AppUtils.log(" *********** loadTnBProfile() Exception: " + e);
        }
        SmsModel.cancelRequested = false;
    }
}
