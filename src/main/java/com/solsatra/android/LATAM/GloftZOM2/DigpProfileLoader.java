/*
 * Background task that, in promo builds only, puts a fresh DeviceInfo2 and ProfileManager into
 * SmsModel and then loads the DIGP carrier profiles. With no usable network, a SIM state of 0 or
 * 1, airplane mode, no country code or an unsupported operator, it loads from the cache or the
 * offline feed. Otherwise it fetches from the server and records the result in
 * SmsModel.carrierListLoaded. An exception is logged, and SmsModel.backPressed is cleared at the
 * end in every case.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class DigpProfileLoader implements Runnable {
    public void run() {
        try {
            Thread.sleep(100);
            if (SmsModel.useTnbPromo) {
                AppUtils.log("loadDIGPProfileInPromoBuild Creating device instance");
                SmsModel.profileStore = new DeviceInfo2();
                AppUtils.log("loadDIGPProfileInPromoBuild Creating xplayer instance");
                SmsModel.carrierMenuAlt = new ProfileManager(SmsModel.profileStore);
                ConnectivityManager connectivityManager = (ConnectivityManager) Start.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Reset first, so the offline path leaves the flag false.
                SmsModel.carrierListLoaded = false;
                // Wifi counts only when it is both available and connected, and mobile likewise; a
                // null mobile entry counts as no mobile network.
                if (((!wifiInfo.isAvailable() || !wifiInfo.isConnected()) && (mobileInfo == null || !mobileInfo.isAvailable() || !mobileInfo.isConnected())) || SmsModel.isAirplaneModeOn(Start.instance.getApplicationContext()) || SmsModel.profileStore.getSimState() == 1 || SmsModel.profileStore.getSimState() == 0 || SmsModel.countryCode3 == null || SmsModel.countryCode3.equalsIgnoreCase("") || !SmsModel.isOperatorSupported()) {
                    if (SmsModel.isSecondaryProfileValid()) {
                        SmsModel.profileManager.loadDigpFromCache();
                    } else {
                        SmsModel.profileManager.loadDigpFromOfflineFeed();
                    }
                } else {
                    // Only this server path can set carrierListLoaded to true.
                    SmsModel.carrierListLoaded = SmsModel.profileManager.loadDigpFromServer(SmsModel.carrierMenuAlt);
                    AppUtils.log("loadDIGPProfileInPromoBuild s_loadDIGPProfilesForPromoBuilSuccess " + SmsModel.carrierListLoaded);
                }
            }
        } catch (Exception e) {
            AppUtils.log(" *********** loadTnBProfile() Exception: " + e);
        }
        SmsModel.backPressed = false;
    }
}
