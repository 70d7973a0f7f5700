/*
 * Holds the build's settings as static fields shared by every class that reads them. For example,
 * DeviceInfo reads hdidfvUpdateCount as its id mode, WrapperUtils reads supportedPackageName for
 * the needed-game check, and DisplayHelper reads immersiveMode.
 */
package com.solsatra.android.wrapper;

/**
 * The build's settings, filled in by the launcher (StartGame) before the game starts.
 */
public class AppInfo {

	/** "sensorLandscape" or "portrait"; the canvas and the screen picker turn sizes to match. */
	public static String screenOrientation = "";
	/**
	 * Unset strings stay null; WrapperUtils.isCheckPassed treats a null or empty
	 * supportedPackageName as passed.
	 */
	public static String region, gameCode, publisherCode, channelCode, wrapperVersion;
	public static String splashImage, splashSound, supportedPackageName, supportedGameName;

	/** Canvas size from the single-axis or the multiple-axis table (MultiScreenLauncher). */
	public static boolean singleAxisAutoAlign, multipleAxisAutoAlign;
	public static boolean legacyGLLib, altGLLib;
	/** The screen size counts the system bars (Display.getRealSize). */
	public static boolean useRealScreenSize;
	public static boolean wrapperActive, checkNeededGame, regionalBuild, demoBuild;
	public static boolean useGlobalServer, useTestServer, useWrapper, useInAppBilling, useAds;
	public static boolean useGameCenter, useCloudSave, isAndroidBuild;
	public static boolean enableVibration, enableDebug, enableSoftKeys, enableKeyboard, enableSound, enableTouch;
	public static boolean sensorLandscape, immersiveMode, useSplash, showSplash;

	/**
	 * Unset ints stay 0, so an unfilled hdidfvUpdateCount selects mode 0 in
	 * DeviceInfo.getHdidfvUpdate.
	 */
	public static int screenMode, pauseMode, hdidfvUpdateCount, launchCount;
}
