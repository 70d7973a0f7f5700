/*
 * Holds the purchase state that the game and the wrapper screen share, and turns calls from the
 * game into launches of the wrapper activity. stateInitIGP2 must run first: it reads the package
 * and activity names that every launch puts into its ComponentName, and it waits for profile
 * parsing before it fills the price texts. The text getters return "" when legal terms are
 * accepted or a one-click purchase is pending without the start flag, or when the game is already
 * marked bought. setPrefKeys decides which preference key that bought check reads. The buy entry
 * points store the codes and price, set igpShowing and igpState, and bring the wrapper activity to
 * the front.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IgpConfig;

public class SMS {
	/**
	 * gamePackage, wrapperActivity and gameActivity start empty and are filled only by
	 * stateInitIGP2, so a launch before that builds a ComponentName from empty names.
	 */
	public static String gamePackage;

	public static String wrapperActivity;
	public static String gameActivity;
	public static String clickCode;
	public static String priceText;
	public static String priceDetail;
	public static String touchLegalText;
	public static boolean igpFlag;
	public static boolean igpShowing;
	/**
	 * This class only writes igpState: launchLegalIGP sets it to 3 and stateBuyIGP2 sets it to 4.
	 */
	public static int igpState;
	public static String gameCode;
	public static String pageCode;
	public static String gameUrl;
	public static String smsPrice;
	public static String wrapperId;
	public static int unusedCounter;
	/**
	 * Together with SmsModel.legalAccepted, this flag makes launchLegalIGP and the text getters
	 * return early unless Start.startFlag is set.
	 */
	static boolean oneClickPending;
	public static boolean buyInProgress;
	public static boolean pendingFlag;
	public static boolean igpReadyFlag;
	public static int igpCounter;
	public static boolean subscribedFlag;
	/**
	 * digpType and digpPlatform stay null until initDigp meets a type name it recognises.
	 */
	public static String digpType;
	public static String digpPlatform;
	public static String gameCodeCopy;
	public static int igpParamB;
	public static int igpParamA;
	/**
	 * initDigp sets digpPending, and stateBuyIGP2 clears it after it may send a tracking event, so
	 * each flag covers one launch.
	 */
	public static boolean digpPending;
	public static boolean digpSilent;
	public static boolean igp25Flag;
	public static boolean smsSending;
	public static boolean reloadProfiles;

	static {
		SMS.gamePackage = "";
		SMS.wrapperActivity = "";
		SMS.gameActivity = "";
		SMS.clickCode = "";
		SMS.priceText = "";
		SMS.priceDetail = "";
		SMS.touchLegalText = "";
		SMS.igpFlag = false;
		SMS.igpShowing = false;
		SMS.igpState = 0;
		SMS.gameCode = "";
		SMS.pageCode = "";
		SMS.gameUrl = "";
		SMS.smsPrice = "";
		SMS.wrapperId = "";
		SMS.unusedCounter = 0;
		SMS.oneClickPending = false;
		SMS.buyInProgress = false;
		SMS.pendingFlag = false;
		SMS.igpReadyFlag = false;
		SMS.igpCounter = 0;
		SMS.subscribedFlag = false;
		SMS.digpType = null;
		SMS.digpPlatform = null;
		SMS.gameCodeCopy = null;
		SMS.igpParamB = 0;
		SMS.igpParamA = 0;
		SMS.digpPending = false;
		SMS.digpSilent = false;
		SMS.igp25Flag = false;
	}

	public static boolean isTwoClickCountry() {
		return false;
	}

	public static boolean hasIgpToRecover() {
		return false;
	}

	public static String getRecoverMode() {
		// Any value of profile field 7 other than "MO", in any letter case, gives "MT".
		return SmsModel.getProfileField(7).equalsIgnoreCase("MO") ? "MO" : "MT";
	}

	public static void setPendingFlag(final boolean bEnabled) {
		SMS.pendingFlag = bEnabled;
	}

	/**
	 * Only the price and click code are stored here. The page-code check and the launch happen in
	 * stateBuyIGP2.
	 */
	public static void startBuyWithPrice(final String pageCode,
			final String gameCode, final String gameUrl,
			final String smsPrice, final String clickCode) {
		SMS.smsPrice = smsPrice;
		SMS.clickCode = clickCode;
		stateBuyIGP2(pageCode, gameCode, gameUrl);
	}

	public static void initDigp(final String pageCode, final String gameCode,
			final String gameUrl, final String smsPrice,
			final String clickCode,
			final String igpType,
			final boolean silent,
			final int paramA,
			final int paramB,
			final int wrapperId) {
		AppUtils.log("********* DIGP type : " + igpType);
		// The type is matched without regard to case. For example, "WDIGP" with soundEnabled gives
		// type "4" and platform "WDIGP253". An unrecognised type leaves both fields as the
		// previous call left them, and nothing in this class resets igp25Flag.
		if (igpType.equalsIgnoreCase("DIGP")) {
			if (IgpConfig.soundEnabled) {
				SMS.digpType = "3";
				SMS.digpPlatform = "DIGP253";
			} else {
				SMS.digpType = "0";
				SMS.digpPlatform = "DIGP252";
			}
		} else if (igpType.equalsIgnoreCase("WDIGP")) {
			if (IgpConfig.soundEnabled) {
				SMS.digpType = "4";
				SMS.digpPlatform = "WDIGP253";
			} else {
				SMS.digpType = "1";
				SMS.digpPlatform = "WDIGP252";
			}
		} else if (igpType.equalsIgnoreCase("WIGP")) {
			SMS.digpType = "2";
			SMS.digpPlatform = "WIGP252";
		} else if (igpType.equalsIgnoreCase("IGP25")) {
			SMS.digpType = "0";
			SMS.digpPlatform = "IGP25";
			SMS.igp25Flag = true;
		}

		// The int is stored as text, so 7 becomes "7".
		SMS.wrapperId = wrapperId + "";
		SMS.igpParamB = paramB;
		SMS.igpParamA = paramA;
		// digpPending and digpSilent must be set before startBuyWithPrice, because stateBuyIGP2
		// reads them in the same call.
		SMS.digpPending = true;
		SMS.digpSilent = silent;
		startBuyWithPrice(pageCode, gameCode, gameUrl, smsPrice, clickCode);
	}

	public static void setGameUrls(final String[] gameUrls) {
		// The URLs are copied into a new array. stateBuyIGP2 indexes this array with the 1-based
		// page code.
		IgpLinks.links = new String[gameUrls.length];
		System.arraycopy(gameUrls, 0, IgpLinks.links, 0, gameUrls.length);
	}

	public static boolean launchLegalIGP(final String gameCode) {
		AppUtils.log("********** SMS: getLegalIGP() gameCode " + gameCode
				+ " ,********** m_strPriceText " + SMS.priceText
				+ " isIGPGameBought() " + isIGPGameBought2());
		// Every exit returns true, so a caller cannot tell a launch from a skip. The wrapper
		// starts only when the purchase is not accepted, subscribed or bought, and a non-WAP
		// profile exists: the promo profile when useTnbPromo is set, otherwise the current one.
		if ((SmsModel.legalAccepted || SMS.oneClickPending)
				&& !isStartFlagSet()) {
			return true;
		}
		if (SMS.subscribedFlag) {
			return true;
		}
		if (isLegalIGP(gameCode)) {
			return true;
		}
		if (SmsModel.profileManager == null) {
			return true;
		}
		if (!SmsModel.useTnbPromo && (SmsModel.profileManager.getCurrentProfile() == null
				|| SmsModel.isWapProfile(SmsModel.profileManager.getCurrentProfile()))) {
			return true;
		}
		if (SmsModel.useTnbPromo && (SmsModel.profileManager.getPromoProfile() == null
				|| SmsModel.isWapProfile(SmsModel.profileManager.getPromoProfile()))) {
			return true;
		}
		// The showing state and state 3 are set before the activity is started.
		SMS.igpShowing = true;
		SMS.igpState = 3;
		final ComponentName comp = new ComponentName(SMS.gamePackage,
				SMS.wrapperActivity);
		final Intent intent = new Intent();
		// SINGLE_TOP with REORDER_TO_FRONT brings an existing wrapper instance forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setComponent(comp);
		// The launch goes from the running game activity when there is one, otherwise from
		// Start.instance.
		if (javax.microedition.midlet.MidletActivity.runningMidlet != null) {
			javax.microedition.midlet.MidletActivity.runningMidlet.startActivity(intent);
		} else {
			Start.instance.startActivity(intent);
		}
		// BtOkRunnable is posted to the main looper only when a game activity runs without the
		// "IS_FULL" extra, auto-retry is off and Start has been created.
		if (javax.microedition.midlet.MidletActivity.runningMidlet != null
				&& !javax.microedition.midlet.MidletActivity.runningMidlet.getIntent().hasExtra("IS_FULL")
				&& !SmsModel.autoRetry && Start.isCreated) {
			new Handler(Looper.getMainLooper()).post(new BtOkRunnable());
		}
		// Here autoFinishEnabled becomes true, while stateBuyIGP2 sets it to false.
		SmsModel.autoFinishEnabled = true;
		return true;
	}

	public static boolean isLegalIGP(final String gameCode) {
		// With soundEnabled the per-game key is read directly. Otherwise the check reads whichever
		// key setPrefKeys stored last.
		if (IgpConfig.soundEnabled) {
			return AppUtils.getBoolPref(AppUtils.boughtKeyPrefix + gameCode, false);
		}
		return isIGPGameBought2();
	}

	/**
	 * The argument is ignored, and only the showing flag is set.
	 */
	public static void markIGPShown(final String value) {
		SMS.igpShowing = true;
	}

	public static boolean checkIGPStatus() {
		// igpShowing is cleared only while profile parsing is idle. The state is read again for
		// the return value, so the result can differ if parsing changes between the two reads.
		if (!UnlockState.isParsingProfile()) {
			SMS.igpShowing = false;
		}
		return UnlockState.isParsingProfile();
	}

	public static String getPriceTextIGP2(final String pageCode,
			final String gameCode, final String language) {
		AppUtils.log("********** SMS: getPriceTextIGP() **********");
		AppUtils.log("********* pageCode : " + pageCode);
		AppUtils.log("********* gameCode : " + gameCode);
		AppUtils.log("********* language : " + language);
		try {
			// If the context or legal check throws, the inner catch only logs it, and processing
			// goes on to the page-code checks.
			try {
				// && binds tighter than ||. The method therefore returns "" when the context or
				// its resources are missing, or when (legal is accepted or one-click is pending)
				// and the start flag is clear.
				if (WrapperUtils.getContext() == null
						|| WrapperUtils.getContext().getResources() == null
						|| (SmsModel.legalAccepted || SMS.oneClickPending)
						&& !isStartFlagSet()) {
					return "";
				}
			} catch (Exception e) {
				AppUtils.log("********* getPriceTextIGP: check one click : Exception: "
						+ e);
			}
			SMS.pageCode = pageCode;
			// A null or empty page code returns "" before any preference key is changed.
			if (SMS.pageCode == null
					|| (SMS.pageCode != null && SMS.pageCode
							.equalsIgnoreCase(""))) {
				return "";
			}
			// Keys are set only without soundEnabled, because isLegalIGP reads the per-game key
			// directly in the other case.
			if (!IgpConfig.soundEnabled) {
				setPrefKeys(gameCode, pageCode);
			}
			if (isLegalIGP(gameCode) && !isStartFlagSet()) {
				return "";
			}
			// useTnbPromo chooses between the promo profile and the current profile. A failure
			// such as a null profileManager is caught by the outer catch, which returns "".
			if (SmsModel.useTnbPromo) {
				if (SmsModel.profileManager.getPromoProfile() != null) {
					return SmsModel.getPriceText4(language);
				}
				return "";
			} else {
				if (SmsModel.profileManager.getCurrentProfile() != null) {
					return SmsModel.getPriceText4(language);
				}
				return "";
			}
		} catch (Exception e2) {
			AppUtils.log("********* getPriceTextIGP : Exception: " + e2);
			return "";
		}
	}

	public static void stateBuyIGP2(final String pageCode,
			final String gameCode, final String gameUrl) {
		AppUtils.log("********** SMS: stateBuyIGP() **********");
		AppUtils.log("********* pageCode : " + pageCode);
		AppUtils.log("********* gameCode : " + gameCode);
		AppUtils.log("********* gameURL : " + gameUrl);
		AppUtils.log("********* DIGP_Type : " + SMS.digpType);

		// All fields are stored before the page code is checked, so an empty page code still
		// overwrites gameCode, gameCodeCopy and gameUrl.
		SMS.pageCode = pageCode;
		SMS.gameCode = gameCode;
		SMS.gameCodeCopy = gameCode;
		SMS.gameUrl = gameUrl;
		if (SMS.pageCode == null
				|| (SMS.pageCode != null && SMS.pageCode
						.equalsIgnoreCase(""))) {
			return;
		}

		setPrefKeys(gameCode, pageCode);

		// page codes are 1-based
		IgpTarget.link = IgpLinks.links[Integer
				.parseInt(SMS.pageCode) - 1];
		SMS.igpShowing = true;
		SMS.igpState = 4;
		final ComponentName comp = new ComponentName(SMS.gamePackage,
				SMS.wrapperActivity);
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setComponent(comp);
		if (javax.microedition.midlet.MidletActivity.runningMidlet != null) {
			AppUtils.log(" Start activity from Game. ");
			javax.microedition.midlet.MidletActivity.runningMidlet.startActivity(intent);
		} else {
			AppUtils.log(" Start activity from Wrapper. ");
			Start.instance.startActivity(intent);
		}

		// A tracking event is sent only with vibrateEnabled or igp25Flag set. Silent and
		// non-silent requests report different screen ids.
		if (SMS.digpPending) {
			if (IgpConfig.vibrateEnabled || SMS.igp25Flag) {
				if (SMS.digpSilent) {
					TrackingEvents.onScreenChanged(444444);
				} else {
					TrackingEvents.onScreenChanged(666666);
				}
			}
			SMS.digpPending = false;
		}

		if (javax.microedition.midlet.MidletActivity.runningMidlet != null
				&& !javax.microedition.midlet.MidletActivity.runningMidlet.getIntent().hasExtra("IS_FULL")
				&& !SmsModel.autoRetry && Start.isCreated) {
			// This uses the same posting conditions as launchLegalIGP, but posts BtOkRunnableAlt.
			new Handler(Looper.getMainLooper()).post(new BtOkRunnableAlt());
		}
		SmsModel.autoFinishEnabled = false;
	}

	public static String getLegalTouchIGP2(final String pageCode,
			final String gameCode) {
		AppUtils.log("********** SMS: getLegalTouchIGP() **********");
		AppUtils.log("********* pageCode : " + pageCode);
		AppUtils.log("********* gameCode : " + gameCode);
		if ((SmsModel.legalAccepted || SMS.oneClickPending)
				&& !isStartFlagSet()) {
			return "";
		}
		SMS.pageCode = pageCode;
		// The test passes when pageCode is non-null and not empty.
		if (SMS.pageCode != null
				&& (SMS.pageCode == null || !SMS.pageCode.equalsIgnoreCase(""))) {
			// Unlike getPriceIGP2, this sets the keys whatever soundEnabled is, and its bought
			// check ignores the start flag.
			setPrefKeys(gameCode, pageCode);
			if (isLegalIGP(gameCode)) {
				return "";
			}
			return SMS.touchLegalText;
		}
		return "";
	}

	public static String getPriceIGP2(final String pageCode,
			final String gameCode) {
		AppUtils.log("********** SMS: getPriceIGP() **********");
		AppUtils.log("********* pageCode : " + pageCode);
		AppUtils.log("********* gameCode : " + gameCode);
		if ((SmsModel.legalAccepted || SMS.oneClickPending)
				&& !isStartFlagSet()) {
			return "";
		}
		SMS.pageCode = pageCode;
		if (SMS.pageCode != null
				&& (SMS.pageCode == null || !SMS.pageCode.equalsIgnoreCase(""))) {
			if (!IgpConfig.soundEnabled) {
				setPrefKeys(gameCode, pageCode);
			}
			if (isLegalIGP(gameCode) && !isStartFlagSet()) {
				return "";
			}
			// The buy text is returned when the game is not bought, or when the start flag is set.
			return SmsModel.getBuyText2();
		}
		return "";
	}

	/**
	 * The result is launchLegalIGP's result, which is true on every path.
	 */
	public static boolean buyIGP(final String clickCode, final String gameCode) {
		SMS.clickCode = clickCode;
		return launchLegalIGP(gameCode);
	}

	public static boolean stateInitIGP2() {
		AppUtils.log("********** SMS: stateInitIGP() **********");
		try {
			// If the context is null, the exception is caught below, null price texts become ""
			// and the method returns false.
			final Resources res = WrapperUtils.getContext().getResources();
			SMS.gamePackage = res.getString(R.string.config_game_package);
			SMS.wrapperActivity = res
					.getString(R.string.config_wrapper_activity);
			SMS.gameActivity = res.getString(R.string.config_game_activity);

			// While the loading screen is shown, only the resource names are read and true is
			// returned.
			if (!SmsModel.isLoadingShown) {
				if (!checkIGPStatus()) {
					AppUtils.log(" initprofile in stateInitIGP ");
					SmsModel.initProfile();
				} else {
					// wait until the pending operation has finished
					while (checkIGPStatus()) {
						try {
							Thread.sleep(100L);
						} catch (Exception ex) {
						}
					}
					// digpManager is created from Start.instance if it is missing. A cached
					// profile re-applies the selected locale; otherwise the wrapper localization
					// is restored.
					if (SmsModel.hasCachedProfile) {
						if (SmsModel.digpManager == null) {
							SmsModel.digpManager = DigpManager
									.getInstance(Start.instance);
						}
						SmsModel.digpManager.reapplySelectedLocale();
					} else {
						if (SmsModel.digpManager == null) {
							SmsModel.digpManager = DigpManager
									.getInstance(Start.instance);
						}
						DigpManager.restoreWrapperLocalization();
					}
					// The texts are filled only while priceText is empty. For actions 4 and 2, an
					// unsubscribed user gets priceDetail from getPriceText3 while priceText stays
					// empty, and lastValue is set in both cases.
					if (SMS.priceText == null
							|| SMS.priceText.equalsIgnoreCase("")) {
						if (SmsModel.getAction() == 4
								|| SmsModel.getAction() == 2) {
							if (!SMS.subscribedFlag) {
								SMS.priceDetail = SmsModel.getPriceText3();
							} else {
								SMS.priceText = "";
								SMS.priceDetail = "";
							}
							ProfileSettings.lastValue = SmsModel
									.getPriceTextWithoutTaxes2();
						} else {
							SMS.priceText = "";
							SMS.priceDetail = "";
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			AppUtils.log("********* SMS: stateInitIGP() : Exception: " + e);
			if (SMS.priceText == null) {
				SMS.priceText = "";
			}
			if (SMS.priceDetail == null) {
				SMS.priceDetail = "";
			}
			return false;
		}
	}

	public static String getIGPCode() {
		// A code is returned only when MCC and countryCode2 each have at least two characters and
		// a current profile exists. profileManager must be non-null once the first two tests pass.
		if ((SmsModel.MCC != null && SmsModel.MCC.length() > 1)
				&& (SmsModel.countryCode2 != null && SmsModel.countryCode2
						.length() > 1) && SmsModel.profileManager.getCurrentProfile() != null) {
			return SmsModel.getProfileField(2);
		}
		return null;
	}

	public static void clearWrapperData2() {
		AppUtils.log("********** SMS: clearWrapperData() **********");
		SMS.igpShowing = false;
		SMS.clickCode = "";
	}

	/**
	 * This reads whichever key setPrefKeys stored last.
	 */
	public static boolean isIGPGameBought2() {
		return AppUtils.getBoolPref(AppUtils.boughtKey, false);
	}

	public static String getBoughtPref() {
		return AppUtils.getStringPref(AppUtils.boughtDataKey);
	}

	public static void startGameActivity() {
		// Nothing happens until StartGame has registered itself as the launcher activity.
		if (javax.microedition.midlet.MidletActivity.launcherActivity != null) {
			final ComponentName comp = new ComponentName(SMS.gamePackage,
					SMS.gameActivity);
			final Intent intent = new Intent();
			intent.setComponent(comp);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			javax.microedition.midlet.MidletActivity.launcherActivity.startActivity(intent);
		}
	}

	public static boolean isDigpAvailable() {
		return GameFlags.sfxOn;
	}

	public static void resumeWrapper() {
		if (Start.instance != null) {
			Start.instance.exitGame();
		}
	}

	public static boolean isGameReady() {
		return SmsModel.isStartupDone();
	}

	public static boolean isStartFlagSet() {
		return Start.startFlag;
	}

	/**
	 * The keys are shared by every later bought check. For example, with gameCode "X" and pageCode
	 * "2", soundEnabled gives the prefix plus "X", and otherwise the prefix plus "2".
	 */
	public static void setPrefKeys(final String gameCode, final String pageCode) {
		if (IgpConfig.soundEnabled) {
			AppUtils.boughtKey = AppUtils.boughtKeyPrefix + gameCode;
			AppUtils.boughtDataKey = AppUtils.boughtDataKeyPrefix + gameCode;
		} else {
			AppUtils.boughtKey = AppUtils.boughtKeyPrefix + pageCode;
			AppUtils.boughtDataKey = AppUtils.boughtDataKeyPrefix + pageCode;
		}
	}
}
