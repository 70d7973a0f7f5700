/*
 * Builds profile and purchase queries and reads the server's pipe-separated replies. Both send
 * methods first cancel whatever the single shared HttpRequestTask is doing, set the static
 * lastResultCode to -100 to mark a request as pending, and issue a GET. Callers then poll
 * handleResponse, which returns false while the request runs. Otherwise it sets lastResultCode to
 * 0 on SUCCESS, to the server's number on FAILURE, or to 40 when the reply is unreadable. Device
 * data comes from the static platform, which each constructor replaces, so the static getters
 * reflect the newest instance.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.net.URLEncoder;
import java.util.Locale;

public final class ProfileManager {
    /**
     * Set when a profile request is sent and reset to 0 by cancelRequest.
     */
    public static long lastRequestTime = 0;
    public static String cachedHost = null;
    public static long cachedTime = 0;
    public static String profileText = null;
    public static ProfileItem[] profileItems = new ProfileItem[0];
    /**
     * -100 while a request is pending, 0 after SUCCESS, 40 for an unreadable reply, otherwise the
     * number sent with FAILURE.
     */
    private static int lastResultCode;
    static DeviceInfo2 platform;
    private String rawData;
    protected HttpRequestTask httpClient;

    /**
     * resetProfileData sets profileText to null, so the branch below always leaves it as "".
     */
    public ProfileManager(DeviceInfo2 deviceInfo) {
        platform = deviceInfo;
        resetProfileData();
        httpClient = new HttpRequestTask();
        if (profileText == null)
            profileText = "";
        else
            profileText = profileText.trim();
    }

    // Returns the field at the given index of a delim-separated string, or null if it does not exist.
    private String splitField(String str, int index, char delim) {
        String fieldValue = null;

        // prevPos ends on the delimiter before the wanted field and nextPos on the one after it.
        // For "SUCCESS|12|AB" with index 1 they reach 7 and 10, the start moves to 8, and "12" is
        // returned. With index 5, prevPos becomes -1 and the method returns null.
        int prevPos = 0;
        int nextPos = str.indexOf(delim, 1);
        for (int i = index; i > 0 && prevPos != -1; i--) {
            prevPos = nextPos;
            nextPos = str.indexOf(delim, nextPos + 1);
        }
        if (prevPos != -1) {
            int i = nextPos == -1 ? str.length() : nextPos;
            if (index > 0) {
                prevPos++;
            }
            // Two delimiters next to each other give an empty field, for example index 1 of
            // "A||B".
            if (prevPos == i)
                return "";
            if (prevPos <= i) {
                try {
                    char[] ach = new char[i - prevPos];
                    str.getChars(prevPos, i, ach, 0);
                    fieldValue = new String(ach);
                } catch (IndexOutOfBoundsException e) {
                    fieldValue = null;
                }
            }
        }

        return fieldValue;
    }

    /**
     * If encoding throws, the value is returned unencoded.
     */
    public static String urlEncode(String value) {
        String encoded = value;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
        }
        return encoded;
    }

    public static void setResultCode(int code) {
        lastResultCode = code;
    }

    public static DeviceInfo getDeviceInfo() {
        return platform.getDeviceInfo();
    }

    public static DeviceInfo2 getPlatform() {
        return platform;
    }

    public static int getResultCode() {
        return lastResultCode;
    }

    /**
     * Packs the four values into b as "unlockpurchase|secret1|secret2|id1|id2" without
     * URL-encoding them. The d parameter is added only when deviceId is neither null nor empty.
     */
    public void sendPurchaseRequest(String baseUrl, String secret1, String secret2, String id1, String id2, String offlineProfile,
            String deviceId) {
        AppUtils.log("sendHTTPPurchaseRequest");

        // Profile and purchase requests share one HttpRequestTask, so any request still running is
        // cancelled before the client is reused.
        httpClient.cancel();

        String bFormat = "b=unlockpurchase|" + secret1 + "|";
        bFormat += secret2 + "|";
        bFormat += id1 + "|";
        bFormat += id2;
        String requestParams = bFormat + "&offline_profile=" + offlineProfile;
        if (deviceId != null && !deviceId.equals(""))
            requestParams += "&d=" + deviceId;

        AppUtils.log("HTTP: url = " + baseUrl + " query= " + requestParams);
        // Marks the purchase as pending until handleResponse replaces this value.
        lastResultCode = -100;
        httpClient.sendGet(baseUrl, requestParams);
    }

    public void requestUnlock(String baseUrl) {
        sendProfileRequest(baseUrl, false);
    }

    /**
     * Sends the SIM and network details, device build data and language as a GET query. digp
     * selects ptype=digp; requestUnlock passes false, which selects ptype=unlock.
     */
    public void sendProfileRequest(String url, boolean digp) {
        httpClient.cancel();
        Locale defaultLocale = Locale.getDefault();

        String gameCode = "game=" + SmsModel.getIgpCode();
        // operatorName starts as null, so the branch below always runs and sim_operator is always
        // MCC followed by MNC.
        String operatorName = null;
        if (operatorName == null || (operatorName != null && operatorName.length() < 1)) {
            operatorName = SmsModel.MCC + SmsModel.MNC;
        }
        gameCode = gameCode + "&network_country_ISO=" + urlEncode(platform.getNetworkCountryIso());
        gameCode = gameCode + "&network_operator=" + urlEncode(platform.getNetworkOperator());
        gameCode = gameCode + "&network_operator_name=" + urlEncode(platform.getNetworkOperatorName());
        gameCode = gameCode + "&sim_country_iso=" + urlEncode(platform.getSimCountryIso());
        gameCode = gameCode + "&sim_operator=" + urlEncode(operatorName);
        gameCode = gameCode + "&sim_operator_name=" + urlEncode(platform.getSimOperatorName());
        gameCode = gameCode + "&is_network_roaming=" + platform.isRoaming();
        gameCode = gameCode + "&android_build_device=" + urlEncode(platform.getDevice());
        gameCode = gameCode + "&android_build_model=" + urlEncode(platform.getModel());
        // version=1.1 is sent only when both SmsModel flags are on and the URL contains
        // "android_2d_pp"; every other request sends v=1.4.
        if (SmsModel.glclubEnabled && SmsModel.useTnbPromo && url.contains("android_2d_pp"))
            gameCode = gameCode + "&version=1.1";
        else
            gameCode = gameCode + "&v=1.4";
        // The line number is left out when attemptCount is exactly 2.
        if (SmsModel.attemptCount != 2)
            gameCode = gameCode + "&line_number=" + urlEncode(platform.getPhoneNumber());
        operatorName.substring(0, 3);
        String mobileCountryCode = SmsModel.countryCode;
        // When countryCode is null or empty, the default locale's language is used. Either value
        // is then lowercased, and "ec" becomes "le" and "in" becomes "id"; for example,
        // countryCode "IN" is sent as lang=id.
        if (SmsModel.countryCode == null || (SmsModel.countryCode != null && SmsModel.countryCode.equalsIgnoreCase("")))
            mobileCountryCode = defaultLocale.getLanguage().toLowerCase();
        String defaultCountry = mobileCountryCode.toLowerCase();
        if (defaultCountry.equalsIgnoreCase("ec"))
            defaultCountry = "le";
        if (defaultCountry.equalsIgnoreCase("in"))
            defaultCountry = "id";
        gameCode = gameCode + "&lang=" + urlEncode(defaultCountry);
        if (digp) {
            gameCode += "&ptype=digp";
        } else {
            gameCode += "&ptype=unlock";
        }
        lastResultCode = -100;
        lastRequestTime = System.currentTimeMillis();
        AppUtils.logTagged("ProfileManager", gameCode);
        httpClient.sendGet(url, gameCode);
    }

    public boolean isInProgress() {
        return httpClient.isInProgress();
    }

    /**
     * Clears the request timestamp along with stopping the client's progress.
     */
    public void cancelRequest() {
        lastRequestTime = 0;
        httpClient.cancelProgress();
    }

    protected String getField(String str, int index) {
        return splitField(str, index, '|');
    }

    void resetProfileData() {
        profileText = null;
        if (rawData == null || rawData.length() == 0)
            return;
        rawData = rawData.trim();
    }

    /**
     * Returns field 2, counting from 0, of the reply; for "SUCCESS|a|b" that is "b". It returns
     * "0" when there is no reply body.
     */
    public String getSecondField() {
        return (httpClient.responseBody != null && !httpClient.responseBody.equals("")) ? getField(httpClient.responseBody, 2) : "0";
    }

    public boolean isResponseValid() {
        return httpClient.inProgress;
    }

    public String getResponseData() {
        return httpClient.responseBody;
    }

    /**
     * Polling method: it returns false only while the request is still running. On a client
     * failure it returns true but leaves lastResultCode as it was, which can still be -100. Every
     * other path sets the code before returning true.
     */
    public boolean handleResponse() {
        boolean result = false;
        AppUtils.log("handleHTTPPurchaseRequest");
        if (httpClient.isInProgress())
            return false;

        if (httpClient.failed)
            return true;

        if ((httpClient.responseBody != null) && (httpClient.responseBody != "")) {
            // "FAILURE|12" sets the code to 12, a SUCCESS reply sets 0, and any other first field
            // falls through to 40.
            String messageType = getField(httpClient.responseBody, 0);
            try {
                if (messageType.equals("FAILURE")) {
                    lastResultCode = Integer.parseInt(getField(httpClient.responseBody, 1));
                    return true;
                }
            } catch (NumberFormatException nfex) {
                // If FAILURE's second field is not a number, 40 is the default. When the field
                // contains "PB", its first two characters are dropped and the rest is parsed, so
                // "PB17" gives 17; if that parse also fails, 40 stays.
                lastResultCode = 40;
                String responseField = getField(httpClient.responseBody, 1);
                int index = responseField.indexOf("PB");
                if (index != -1) {
                    try {
                        lastResultCode = Integer.parseInt(responseField.substring(2, responseField.length()));
                    } catch (NumberFormatException ex) {
                    }
                }
                return true;
            }
            if (messageType.equals("SUCCESS")) {
                lastResultCode = 0;
                return true;
            }
        }
        lastResultCode = 40;
        result = true;
        return result;
    }

    public HttpRequestTask getHttpClient() {
        return httpClient;
    }
}
