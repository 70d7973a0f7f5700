/*
 * Builds an anonymous identifier for the running app and post-processes it according to the mode
 * returned by DeviceInfo.getHdidfvUpdate(). The source value is a device-derived string plus the
 * app's name after the fixed package prefix, and it is hashed through HashHelper. Mode 2 first
 * returns any name stored earlier under a per-app key, and otherwise stores the name it builds.
 * Mode 1 hashes the WrapperUtils value. Any other mode tries getAndroidId, then the serial, then
 * two DeviceInfo fallbacks. An UnsupportedEncodingException yields null.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.provider.Settings;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.PreferenceStore;
import com.solsatra.android.wrapper.WrapperUtils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class AnonymousIdProvider {

    public static String getAnonymousId() {
        String stringBuffer = "";
        int value = DeviceInfo.getHdidfvUpdate();
        String packageName = AppUtils.getContext().getPackageName();
        // Drops as many leading characters as the fixed prefix has, so a package
        // com.solsatra.android.LATAM.GloftZOM2 gives LATAM.GloftZOM2. That name is appended to the
        // hashed input and also forms the key for the stored name.
        String substring2 = packageName.substring("com.solsatra.android.".length(), packageName.length());
        String str = substring2 + "_fed_anon_name";
        new StringBuilder().append("hdidfv_update ").append(value);
        new StringBuilder().append("packageName ").append(packageName);
        new StringBuilder().append("gameName ").append(substring2);
        if (value == 2) {
            if (PreferenceStore.getContext() == null) {
                PreferenceStore.setContext(AppUtils.getContext());
            }
            // a name saved earlier is reused
            String savedName = PreferenceStore.getString(str);
            if (savedName != null && !savedName.equals("")) {
                return savedName;
            }
            stringBuffer = WrapperUtils.getHdidfv(Start.instance);
           
        } else if (value == 1) {
           
            stringBuffer = WrapperUtils.getHdidfv(Start.instance);
           
        } else {
            // Each fallback runs only while every source before it came back empty; stringBuffer
            // starts empty, so this first check always passes.
            if (stringBuffer.equals("")) {
                stringBuffer = getAndroidId();
               
            }
            if (stringBuffer.equals("")) {
                stringBuffer = WrapperUtils.getSerial();
               
            }
            if (stringBuffer.equals("")) {
                stringBuffer = DeviceInfo.getPrimaryFallbackId();
               
            }
            if (stringBuffer.equals("")) {
                stringBuffer = DeviceInfo.getSecondaryFallbackId();
               
            }
        }
        stringBuffer = stringBuffer + substring2;
       
        HashHelper.init();
        String encodeHex = null;
        try {
            HashHelper.update(stringBuffer, null);
         
            
            // Only the first 16 characters of the digest string are kept.
            encodeHex = HashHelper.getDigestString().substring(0, 16);
            if (value == 1) {
                encodeHex = "android_" + encodeHex;
            } else if (value == 2) {
            	
                // Mode 2 replaces the hashed device string with android_v2_, the game name, ten
                // random digits and the last 8 of those 16 digest characters. Each fresh mode-2
                // result therefore differs, and only the stored copy keeps it stable across calls.
                stringBuffer = "android_v2_" + substring2 + "_";
                Random random = new Random();
                for (int i = 0; i < 10; i++) {
                    stringBuffer = stringBuffer + "0123456789".charAt(random.nextInt("0123456789".length()));
                }
                encodeHex = stringBuffer + "_" + encodeHex.substring(8);
                
            }
            encodeHex = StringEncoder.encode(encodeHex.getBytes());
            
            if (value == 2) {
                PreferenceStore.putString(str, encodeHex);
            } else if (value == 0 && encodeHex.length() > 16) {
                encodeHex = encodeHex.substring(0, 16);
            }
        } catch (UnsupportedEncodingException ex) {
            encodeHex = null;
        }
        return encodeHex;
    }

    public static String getAndroidId() {
        String str;
        if (AppUtils.getContext() == null) {
            str = "";
        } else {
            str = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), "android_id");
            // One fixed value and any ID shorter than 15 characters count as absent, so the caller
            // falls through to its next source.
            if (str == null || str.equals("9774d56d682e549c")) {
                str = "";
            } else if (str.length() < 15) {
                str = "";
            }
        }
       
        return str;
    }
}
