/*
 * Gathers telephony, network, locale, storage and browser user-agent details into static caches
 * when a DeviceInfo2 is constructed, and the instance getters read those caches back. Most fields
 * are fetched only while still null, so the first construction fixes them for every later
 * instance. The exceptions are roaming, the storage path and the DeviceInfo, which are replaced on
 * each construction. The device id and phone number are read only when SmsModel.attemptCount is
 * not 2 and the phone-state permission is granted. The user agent is filled in later on the UI
 * thread by UserAgentLoader, so getUserAgent can return null until that has run.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

public class DeviceInfo2 { 
	
	/**
	 * Pairs of a three-letter language code and the short code getLanguage returns; the scan stops
	 * at the first match, so "por" always yields "br" and the later "pt" pair is never reached.
	 */
	public static final String [][] languageTable = {{"eng", "en"},{"fra", "fr"},{"deu","de"},{"esl","es"},{"spa","es"},{"ita", "it"},{"jpn", "jp"},{"por", "br"},{"por", "pt"}};
	
	private final String platformId = "4";
	private final String clientVersion = "V007";
	private final String unlockMode = "UNLOCK";
	public final String VERSION = "1";
	private String extraInfo = "";	
	
	//cached values
	private static String deviceId = null;
	static String userAgent = null;
	private static String networkOperator = null;
	private static String networkOperatorName = null;
	private static String simOperator = null;
	private static String simOperatorName = null;
	private static String phoneNumber = null;
	private static String networkCountryIso = null;
	private static String simCountryIso = null;
	private static boolean roaming;
	private static String language;
	public static WifiManager wifiManager;
	private static String storagePath;
		
	static WebView webView = null;
	static ConnectivityManager connectivityManager = null;
	private static DeviceInfo deviceInfo;
	private TelephonyManager telephonyManager;
	
	/**
	 * Case-insensitive linear search of languageTable, e.g. "FRA" gives "fr"; any code not listed
	 * falls back to "en".
	 */
	private static String getLanguage(String strISO3Language) {
		int i;
		for(i=0; i<languageTable.length; i++){
			if(strISO3Language.compareToIgnoreCase(languageTable[i][0]) == 0){
				return languageTable[i][1];
			}
		}
		return "en";
	}
	
	public DeviceInfo2()
	{
		init();
	}

	/**
	 * Also stores the manager in the static wifiManager, which disableWifi, enableWifi and the
	 * other Wi-Fi state methods use, so this must have run before them.
	 */
	public static boolean isWifiEnabled() {
		wifiManager = (WifiManager) AppUtils.getContext().getSystemService(Context.WIFI_SERVICE);
		return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}

	/**
	 * Returns null outright when attemptCount is 2; otherwise both branches take the value from
	 * getImei, and the Wi-Fi check still runs and sets wifiManager.
	 */
	public static String getDeviceId() {
		String d = null;

		if(SmsModel.attemptCount == 2){
			return d;
		}

		final String model = android.os.Build.MODEL;
		final String dev = android.os.Build.DEVICE;
		if (isWifiEnabled() && model != null && dev != null) {
			d = getImei();
		} else {
			d = getImei();  //get device id from IMEI number
		}

		return d;
	}

	private void init(){
		
		if(connectivityManager == null)
		{
			connectivityManager = ((ConnectivityManager)AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		}
		
		// Label for any SIM state other than absent, PIN or PUK; it also replaces operator strings
		// that come back blank.
		String unknownSimState = "SIM_ERROR_UNKNOWN";
		telephonyManager = (TelephonyManager)AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			unknownSimState = "SIM_ABSENT";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			unknownSimState = "SIM_PIN_REQUIRED";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			unknownSimState = "SIM_PUK_REQUIRED";
			break;
		default:
			unknownSimState = "SIM_ERROR_UNKNOWN";
		}
		
		// The device id is read only once, while the cache is still null, and only with the
		// phone-state permission.
		if(SmsModel.attemptCount != 2){
			if(UnlockState.hasPermission("android.permission.READ_PHONE_STATE") && (deviceId == null)){			
				deviceId = getDeviceId();				
			}
		}
		
		// Each operator value is fetched only while null, and a blank value is replaced by the SIM
		// label, e.g. no SIM and an empty network operator gives "SIM_ABSENT".
		if(networkOperator == null) networkOperator = telephonyManager.getNetworkOperator();
		if(networkOperator.trim().length()==0) networkOperator = unknownSimState;
		if(networkOperatorName == null) networkOperatorName = telephonyManager.getNetworkOperatorName();
		if(networkOperatorName.trim().length()==0) networkOperatorName = unknownSimState;
		if(simOperator == null) simOperator = telephonyManager.getSimOperator();
		if(simOperator.trim().length()==0) simOperator = unknownSimState;
		if(simOperatorName == null) simOperatorName = telephonyManager.getSimOperatorName();
		if(simOperatorName.trim().length()==0) simOperatorName = unknownSimState;

		if(SmsModel.attemptCount != 2){
			// A cached "00" placeholder counts as unread, so a later construction retries once the
			// permissions are granted.
			if(UnlockState.hasPermission("android.permission.READ_PHONE_STATE") && UnlockState.hasPhonePermission() && (phoneNumber == null || phoneNumber.equals("00"))){
				phoneNumber = telephonyManager.getLine1Number();			
			}
		}
		
		// "00" marks a number that could not be read.
		if(phoneNumber == null) phoneNumber = "00";
		if(networkCountryIso == null) networkCountryIso = telephonyManager.getNetworkCountryIso();
		if(simCountryIso == null) simCountryIso = telephonyManager.getSimCountryIso();
		// Unlike the cached operator values, roaming is refreshed on every construction.
		roaming = telephonyManager.isNetworkRoaming();
		Locale locale = Locale.getDefault();
		
		try
		{
			// getISO3Language can throw when the locale has no three-letter code; the fallback
			// languageTable[3][1] is "es".
			language = getLanguage(locale.getISO3Language());
		}
		catch(Exception e)
		{
			language = languageTable[3][1];
		}
		storagePath = DeviceInfo2.getStoragePath();
        try {
        	// The WebView user agent must be read on the UI thread; if posting fails, for example
        	// when Start.instance is null, the fixed string "GL_EMU_001" is used instead.
        	Start.instance.runOnUiThread(new UserAgentLoader(this));      
        }
        catch(Exception e)
        {
        	userAgent = "GL_EMU_001";
        	AppUtils.e(e);
        }
        
        // Replaced on each construction and shared statically through getDeviceInfo.
        deviceInfo = new DeviceInfo();
		
	}
	
	/**
	 * Falls back to internal files when external storage is removed, unmounted or badly removed;
	 * otherwise uses a hidden ".solsatra" folder on external storage.
	 */
	private static String getStoragePath()
	{
		String stPath;
		String state = Environment.getExternalStorageState();

		// Any other state, such as mounted or read-only, takes the external-storage branch.
		if (Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_UNMOUNTED.equals(state) || Environment.MEDIA_BAD_REMOVAL.equals(state)) {
			// private directory
			File filesDir = AppUtils.getContext().getFilesDir();
			stPath = filesDir.getAbsolutePath();
		} else {
			File mediaDir = Environment.getExternalStorageDirectory();
			File subDir = new File(mediaDir, ".solsatra");
			// create the subdir
			subDir.mkdirs();
			// return the abs path to that subdir as a string
			stPath = subDir.getAbsolutePath();
		}

		return stPath;
	}

	public static String getUserAgent() {
		return userAgent;
	}
	
	/**
	 * Returns null when there is no context, when attemptCount is 2, or when either permission
	 * check fails; otherwise it returns the TelephonyManager device id.
	 */
	public static synchronized String getImei() {
	String deviceId = null;
	if (null == AppUtils.getContext()) {
		AppUtils.e("SUtils.getContext() == null");
		AppUtils.e("You must call SUtils.setContext() first");
	} else {
		AppUtils.logDebug("IAP-Device", "Try using IMEI");
		
		if(SmsModel.attemptCount != 2){
			if(UnlockState.hasPermission("android.permission.READ_PHONE_STATE") && UnlockState.hasPhonePermission()){
				deviceId = ((TelephonyManager)AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
		}
	}
	
	return deviceId;
	}

	/**
	 * Reports false when there is no manager, no active network, or when any exception is thrown.
	 */
	public static boolean isNetworkConnected(){
		boolean isConnected = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm!=null){
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni!=null && ni.isConnected()){
					isConnected = true;
				}
				else{
					isConnected = false;
				}
			}
		}
		catch(Exception e){

		}
		return isConnected;
	}
	
	public String getNetworkCountryIso()
	{
		return networkCountryIso;
	}

	public String getNetworkOperator() 
	{
		return networkOperator;
	}

	public String getNetworkOperatorName() 
	{
		return networkOperatorName;
	}
	
 

	public String getSimCountryIso() 
	{
		return simCountryIso;
	}

	public String getSimOperatorName() 
	{
		return simOperatorName;
	}

	public void disableWifi() {
		wifiManager.setWifiEnabled(false);
		
	}

	public void enableWifi() {
		wifiManager.setWifiEnabled(true);
		
	}

	public boolean isWifiDisabled() {
		return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING);
	}

	public boolean isWifiEnabling() {
		return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING);
	}

	/**
	 * Relies on the connectivityManager that init sets; the mobile network must be exactly
	 * CONNECTED for true, and any other state gives false.
	 */
	public boolean isPhoneDataConnected() 
	{
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) 
		{
			AppUtils.logDebug("IAP-Device", "Phone Data Connection READY!!!");
			return true;
		} else 
		{
			AppUtils.logDebug("IAP-Device", "Phone Data Connection HANDSHAKING!!!");
			return false;
		}
	}

	/**
	 * Read live from the TelephonyManager rather than from a cache.
	 */
	public int getSimState() 
	{
		return telephonyManager.getSimState();
	}

	/**
	 * The value cached by init, which stays null if it was never read.
	 */
	public String getCachedDeviceId() {
		return deviceId;
	}
	
	public String getPhoneNumber() 
	{		
		return phoneNumber;
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getDevice() {
		return android.os.Build.DEVICE;
	}

	public boolean isRoaming() 
	{
		return roaming;
	}
	
	
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
}
