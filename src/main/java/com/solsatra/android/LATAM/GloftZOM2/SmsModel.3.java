package com.solsatra.android.LATAM.GloftZOM2;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IGP;
import com.solsatra.android2d.igp.IGPScreenshot;
import com.solsatra.android2d.igp.IgpActivityHolder;
import com.solsatra.android2d.igp.IgpConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class SmsModel {
	public static String gamePackage;
	public static String activityName;
	public static SmsProfileManager profileManager;
	public static long demoTime;
	public static int defaultDemoAttempts;

	static ArrayList carrierList;
	public static Handler handler;
	public static Bundle pushBundle;
	static boolean adsEnabled = false;

	public static DigpManager digpManager = null;

	public static int currentLayoutId = -1;
	public static int previousLayoutId = -1;

	public static long demoStartOffset = 0;

	static boolean countrySelectionPending;

	static boolean cancelled;
	static boolean legalPending;

	private static boolean carrierBackPending = false;
	private static boolean countryBackPending = false;

	public static boolean directStart = false;

	public static int codeInputState = -2;
	public static String inputCode = "";

	public static String ageEntry = "";
	public static boolean isMale = false;
	public static boolean isFemale = false;

	public static boolean contentProviderReady = false;

	public static boolean billingReady = false;

	public static boolean carrierSelectionDone = false;

	public static String fullVersionUrl = "";

	public static  String keywordText = "";


	public static String allowedCountries = "";

	public static boolean autoFinishEnabled = false;

	private static boolean demoRunning = false;

	public static boolean autoSendEnabled = true;

	public static boolean isAdsAvailable = false;

	public static boolean confirmPopupEnabled = false;

	public static boolean hasRemainTime = false;

	public static boolean fullVersion = false;

	public static boolean attemptDecrementEnabled = false;

	public static boolean dialogDismissed = false;

	public static boolean useTnbPromo = false;

	public static boolean ageGateEnabled = false;

	public static boolean airtelFlow;

	public static boolean airplaneModeOn;

	public static boolean legalAccepted;

	public static int menuCount=0;
	public static boolean ageEmpty=false;
	public static boolean genderSelected=false;
	public static boolean autoRetry=false;

	public static DemoEndTask demoEndTask ;

	static {
		countrySelectionPending = false;
		cancelled = false;
		legalPending = false;
		airplaneModeOn = false;
		legalAccepted = false;
		demoEndTask = new DemoEndTask();
	}

	/**
	 * Resumes whichever activity was in front before the purchase flow: the IGP screen stack when
	 * IGP is showing, otherwise the main game activity. The order matters: activities are brought
	 * forward before this one is finished on the main thread.
	 */
	public static void returnToFullGame() {
		Log2.e("SMSModel: ***** comeBackFullGame() *****  SMS.DIGP= "+SMS.igpShowing);

		if (Start.instance != null) {
			if (digpManager == null) {
				digpManager = DigpManager.getInstance(Start.instance);
			}
			digpManager.refresh();

		}
		String str = activityName;
		if (SMS.igpShowing) {

			if ((SMS.clickCode != null) && (SMS.clickCode.length() > 0))
				str = SMS.clickCode;
			// From the screenshot activity IGP is raised first and then the screenshot on top of
			// it, so back navigation returns to IGP.
			if ((str.equals("com.solsatra.android2d.igp.IGPScreenshot"))
					&& (!SMS.pendingFlag)) {
				ComponentName comp = new ComponentName(
						gamePackage,
						"com.solsatra.android2d.igp.IGP");

				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);

				IGP.currentActivity.startActivity(intent);

				ComponentName comp3 = new ComponentName(gamePackage,str);
				Intent i3 = new Intent();
				i3.setComponent(comp3);
				i3.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				IGPScreenshot.currentActivity.startActivity(i3);
			}
			if (str.equals("com.solsatra.android2d.igp.IGP")) {

				ComponentName comp = new ComponentName(
						gamePackage,
						"com.solsatra.android2d.igp.IGP");

				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);

				IGP.currentActivity.startActivity(intent);

			}else if (SMS.pendingFlag
					&& str.equals("com.solsatra.android2d.igp.IGPPHD")) {
				ComponentName comp = new ComponentName(gamePackage, str);

				Intent i4 = new Intent();
				i4.setComponent(comp);
				i4.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				IgpActivityHolder.currentActivity.startActivity(i4);
			} else {
				ComponentName comp = new ComponentName(gamePackage,str);

				Intent i4 = new Intent();
				i4.setComponent(comp);
				i4.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Start.instance.startActivity(i4);
			}
		}

		dialogDismissed = true;
		new Handler(Looper.getMainLooper()).post(new FinishActivityTask());
		SMS.igpShowing = false;
		SMS.igpState = 0;
		//Comeback to full game
		if (javax.microedition.midlet.d.aHw != null
				&& (javax.microedition.midlet.d.aHw.getIntent().hasExtra("IS_FULL")
						|| autoRetry)) {
			if ((SMS.clickCode == null) || (SMS.clickCode.length() <= 0)) {
				javax.microedition.midlet.d.aHw.finishActivity(111);
			}
			Start.instance.finish();
		}

		// A one second pause is taken unless ads or the unlock flow are showing; interruption is
		// ignored.
		try {
			if (!ProfileSettings.adsShowing && !AgeInfo.isGetUnlockGame)
				Thread.sleep(1000);
		} catch (Exception localException1) {
		}
		if (adsEnabled) {
			ProfileSettings.adsShowing = false;
			ProfileSettings.adsState = 0;
		}
		AgeInfo.isGetUnlockGame = false;
		AgeInfo.unlockState = 0;
		// A cancelled purchase restores the country and profile saved before the change, so the
		// user's earlier selection is not lost.
		if ((cancelled) && (profileManager.getSavedProfile() != null)) {
			if (useTnbPromo)
				profileManager.restoreCountry(profileManager.getSavedCountry());
			profileManager.restoreProfile(profileManager.getSavedProfile());
		}
		cancelled = false;
	}

	/**
	 * Runs only for the full version or the first time the demo is launched; once
	 * PREFERENCES_DEMO_STARTED is stored, a non-full build never re-enters.
	 */
	public static void launchDemo() {
		if ((fullVersion) || (!Log2
				.getPrefBoolean(
						"PREFERENCES_DEMO_STARTED",
						false))) {
			autoFinishEnabled = true;
			demoRunning = true;
			Log2.e("SMSModel: ***** startDemo() ***** ");
			Log2.e("is_Game_Call_Start_Demo "+hasRemainTime);
			Log2.e("SMSModel: TnB+Ads is avalable =  "+isAdsAvailable);
			Log2.e("SMSWrapperConfig.fixRestartBugWhenExitGameInSomeCase false");
			if (!hasRemainTime) {
				if (digpManager==null){
					digpManager = DigpManager.getInstance(Start.instance);
				}
					digpManager.refresh();
			}

			// The stored attempt count is encoded; it is decoded before the check and re-encoded
			// after decrementing, so the raw preference value must never be compared or
			// decremented directly.
			int attemptRemaning = Log2
					.getPrefInt(
							"PREFERENCES_DEMO_ATTEMPTS",
							defaultDemoAttempts);
			Log2.e("SMSModel: ***** attemptRemaning: " + attemptRemaning);

			// With ads available the attempt is only consumed when attemptDecrementEnabled is set,
			// and no demo-end timer is scheduled on this path.
			if ((adsEnabled) && (isAdsAvailable)) {
				if (attemptDecrementEnabled) {
					attemptRemaning = Log2.decodeAttempts(attemptRemaning);
					Log2.e(
							"SMSModel: ***** attemptRemaning: "
									+ attemptRemaning);
					// The count stops at zero; a decoded value of 0 or below is left as stored
					// rather than written back negative.
					if (attemptRemaning > 0) {
						int attempt = attemptRemaning - 1;
						int data = Log2.encodeAttempts(attempt);
						Log2.setPref(
								"PREFERENCES_DEMO_ATTEMPTS",
								Integer.valueOf(data));
					}
				}
			} else {
				attemptRemaning = Log2.decodeAttempts(attemptRemaning);
				Log2.e("SMSModel: ***** attemptRemaning: " + attemptRemaning);
				if (attemptRemaning > 0) {
					int attempt = attemptRemaning - 1;
					int data = Log2.encodeAttempts(attempt);
					Log2.setPref(
							"PREFERENCES_DEMO_ATTEMPTS",
							Integer.valueOf(data));
				}

				demoEndTask
						.setModel(Start.smsModel);

				// Any earlier pending demo-end task is removed first so only one timer runs;
				// demoStartOffset records the start so elapsed demo time can be measured against
				// elapsedRealtime.
				handler.removeCallbacks(demoEndTask);
				handler.postDelayed(
						demoEndTask,
						Log2.getDemoDelay(demoTime));
				demoStartOffset = SystemClock.elapsedRealtime();
			}

			// The trial counter is incremented and tracked on every launch, independent of the
			// attempt counter.
			int trialCount = Log2
					.getPrefInt("PREFERENCES_TRIAL_USED", 0) + 1;
			TrackingEvents.sendStageEvent(trialCount);
			Log2.setPref("PREFERENCES_TRIAL_USED",
					Integer.valueOf(trialCount));

			ComponentName comp = new ComponentName(gamePackage,activityName);

			Intent i = new Intent();
			i.setComponent(comp);
			i.putExtra("IS_DEMO", "demo");

			if (pushBundle != null) {
				Bundle b1 = pushBundle.getBundle("pn_data_bundle");
				if (b1 != null) {
					Log2.e(" "+"infopush"+": "
							+ b1.getString("infopush"));
					i.putExtra("pn_data_bundle", b1);
					i.putExtra("START_FROM_PUSH", true);
				}
			}

			// The language is compared by reference with "", so this only skips when the same
			// empty-string instance is returned; it is passed only when the demo does not resume
			// with remaining time.
			if ((WrapperConfig.passLanguage)
					&& (Log2
							.getPrefString("PREFERENCES_SELECTED_LANGUAGE") != "")
					&& (!hasRemainTime)
			) {
				i.putExtra(
						"LANGUAGE",
						Log2
								.getPrefString("PREFERENCES_SELECTED_LANGUAGE"));
			}
			Log2
					.setPref(
							"PREFERENCES_DEMO_STARTED",
							Boolean.valueOf(true));
			// With remaining time the demo activity is not restarted, only counters and
			// preferences are updated.
			if (hasRemainTime!=true) {
				Start.instance.startActivity(i);
				Start.instance.finish();

				dialogDismissed = true;
			}
		}
	}

	/**
	 * Platform id precedence: the configured id, then the IGP phone model while IGP is showing,
	 * then the PHONE-MODEL property. Empty and "0" count as unset.
	 */
	public static String getPlatformId() {
		String str = "";
		if ((Log2.platformId!=null)&&(!Log2.platformId
				.equalsIgnoreCase(""))
				&& (!Log2.platformId.equalsIgnoreCase("0"))) {
			str = Log2.platformId;
			Log2.e("1 Platform ID from SMSUtils.SMS_PLATFORMID = "
			+ str);
		} else if (SMS.igpShowing && (SMS.smsPrice != null)
				&& (!SMS.smsPrice.equalsIgnoreCase(""))
				&& (!SMS.smsPrice.equalsIgnoreCase("0"))) {
			str = SMS.smsPrice;
			Log2.e("2 Platform ID from SMS.DIGPPhoneModel = "
					+ str);
		} else {
			str = javax.microedition.midlet.d.a(Start.instance,
					"PHONE-MODEL");
			Log2.e("3 Platform ID from PHONE-MODEL = " + str);
		}
		return str;
	}

	/**
	 * Returns distinct non-empty countries in profile order; with the promo flag an
	 * "International" entry is always first. Duplicates are detected with contains, so Country
	 * equality decides what is merged.
	 */
	private static ArrayList getCountryList() {
		ArrayList arrayList = new ArrayList();
		ArrayList<SmsProfile> profiles = profileManager.getProfiles();

		if (useTnbPromo) {
			Country c = new Country();
			c.setCountryName("International");
			arrayList.add(c);
		}

		Iterator iterator = profiles.iterator();
		while (iterator.hasNext()) {
			SmsProfile profile = (SmsProfile) iterator.next();
			if ((!arrayList.contains(profile.getCountry()))
					&& (!profile.getCountry()
							.getCountryName().equalsIgnoreCase(""))) {
				arrayList.add(profile.getCountry());
			}
		}
		return arrayList;
	}


	public View.OnClickListener clickListener = new MenuClickListener(this);


	private void setupCountryButtons() {

		LinearLayout layout = (LinearLayout) Start.instance
				.findViewById(R.id.menu_country_selection);

		ArrayList<Button> buttons = digpManager.createCountryButtons(layout);

		Iterator<Button> iterator = buttons.iterator();

		while (iterator.hasNext()) {
			Button button = (Button) iterator.next();
			button.setOnClickListener(clickListener);
			layout.addView(button);

		}

		// The reference comparison with "" means the back key is hidden only when the stored value
		// is that same empty instance.
		if (Log2.getPrefString(
				"PREFERENCES_SELECTED_LANGUAGE") == "")
			try {
				Start.instance
						.findViewById(
								R.id.relativeLayout_sk_back)
						.setVisibility(8);
			} catch (Exception e) {
				Log2.e(e);
			}
	}

	final void openWapStore() {
		// Both branches rewrite the "ingameads" token to "201205igp" before opening, so the store
		// URL carries the same tag whether reached from IGP or from the demo menu.
		Log2.e(" Open Wap store ");

		if (SMS.igpShowing) {
			if (IgpConfig.trackingEnabled || SMS.igp25Flag){
				TrackingEvents.onScreenChanged(555555);
			}
			// When the IGP 2.5 flag is set the full game is not resumed here, only the URL is
			// opened.
			if (!SMS.igp25Flag)
				returnToFullGame();
			SMS.gameUrl = SMS.gameUrl.replace(
					"ingameads", "201205igp");
			openUrl(SMS.gameUrl);
		} else {
			if (fullVersionUrl.equalsIgnoreCase("")) {
				fullVersionUrl = Start.instance
						.getResources().getString(
								R.string.config_wap_site);

			}

			fullVersionUrl = fullVersionUrl.replace(
					"ingameads", "201205igp");
			// The URL must contain "from=" followed by a '&' after it; otherwise arr[1] does not
			// exist or indexOf returns -1 and substring throws. Example: "a?from=X&b=1" becomes
			// "a?from=" + igpCode + "&b=1".
			String[] arr = fullVersionUrl
					.split("from=");
			arr[1] = getIgpCode()
					+ arr[1].substring(
					arr[1].indexOf("&"),
					arr[1].length());
			fullVersionUrl = arr[0] + "from="
					+ arr[1];
			openUrl(fullVersionUrl);
		}
	}

	/**
	 * The entered code is compared with the decoded stored unique code; an empty entry only
	 * matches an empty decoded code. The length check above has no effect.
	 */
	final void checkInputCode() {
		EditText inputCodeField = (EditText) Start.instance
				.findViewById(R.id.editText_input_code);
		inputCode = inputCodeField.getText()
				.toString();
		if (inputCode.length() != 0) {
			if (inputCode.length() > 6) {
			}

		}

		if (!(Log2
				.decodeCode(
						Log2.getPrefString("PREFERENCES_UNIQUE_CODE")))
				.equals(inputCode)) {
			if (fullVersion) {
				setLayout(R.layout.layout_input_wrong_code);
			} else {
				TextView tv = (TextView) Start.instance
						.findViewById(R.id.textView_wrong_code);
				tv.setText(R.string.MAINTEXT_UNLOCK_FAILED);
				tv.setVisibility(View.VISIBLE);

				Button bt = (Button) Start.instance
						.findViewById(R.id.button_confirm_code);
				bt.setText(R.string.MENUITEM_UNLOCK_TRY_AGAIN);
			}
		} else {
			inputCode = "";
			Log2.setPref(
					"PREFERENCES_GAME_UNLOCKED",
					Boolean.valueOf(true));

			setLayout(R.layout.layout_unlocked);
			// After unlock the inbox is scanned for the unlock SMS only if one was sent by this
			// flow; any failure, including a null cursor or missing permission, is logged and the
			// unlocked screen is still shown.
			try {
				if ((autoSendEnabled) &&
						(WrapperConfig.readSmsInbox) &&
						(Log2
								.getPrefBoolean("PREFERENCES_SMS_WAS_SENT",
										false))) {

					Log2.e("********* Read SMS from inbox 3 *********");
					Uri uri = Uri.parse("content://sms/inbox");
					Cursor cursor = Start.instance
							.getContentResolver().query(
									uri, null, null, null,
									null);
					while (cursor.moveToNext()) {
						String subject = cursor
								.getString(cursor
										.getColumnIndex("body"));
						Log2.e(" SMS content :"
								+ subject);

						if (Log2
								.checkUnlockSms(subject)) {
							break;
						}
					}
				}
			} catch (Exception e) {
				Log2.e("********* Read SMS from inbox : Exception: 3 "
						+ e);
			}

			TrackingEvents.sendPriceEvent();
		}
	}

	private boolean canGoBack() {
		return false;
	}

	/**
	 * Back key handling per current layout; it always returns false, so callers never treat the
	 * key as consumed here.
	 */
	final boolean handleKeyBack() {
		Log2.e("********** StartSMSDemo: onKeyBack() ********** currentLayoutID = "
				+ currentLayoutId);

		switch (currentLayoutId) {
		// ******* layout_will_play_demo ****** press back
		case R.layout.layout_will_play_demo:

			setLayout(getInitialLayout());
			break;
		// ******* layout: layout_demo_ended ****** press back
		case R.layout.layout_demo_ended: {
			billingReady = true;
			showDemoEndedDialog();
		}
			break;
		// ******* layout: layout_input_code ****** press back
		case R.layout.layout_input_code: {
			codeInputState = -2;
			inputCode = "";
			setLayout(getInitialLayout());
		}
			break;

		// ******* layout: layout_unlocked, layout_unlocked_silent ****** press
		// back
		case R.layout.layout_unlocked:
		case R.layout.layout_unlocked_silent: {
			startFullGame2();

			try {
				Start.instance
						.unregisterReceiver(Start.smsReceiver);
				Start.isSmsReceiverRegistered = false;

			} catch (Exception e) {
				Log2.e("********* button_play_full_game: Cannot unregisterReceiver: Exception: "
						+ e);
			}
		}
			break;
		case R.layout.layout_input_wrong_code: {
			setLayout(R.layout.layout_input_code);
		}
			break;
		// ******* layout: layout_main_menu ****** press back
		case R.layout.layout_main_menu:

		case R.layout.layout_install:
		// ******* layout: layout_game_not_available ****** press back
		case R.layout.layout_sms_sent_sucess:
		case R.layout.layout_sms_game_not_available: {
			if (fullVersion) {
				Start.instance.exitGame();
			} else {
				billingReady = true;
				showDemoEndedDialog();
			}
		}
			break;

		// ******* layout: layout_sms_sent_failed ****** press back
		case R.layout.layout_sms_sent_failed:
		case R.layout.layout_sms_sent_sucess_igp: {
			if ((!SMS.igpShowing) && (!fullVersion)) {
				billingReady = true;
				showDemoEndedDialog();

			} else
				Start.instance.exitGame();
		}

		break;
		case R.layout.layout_sms_wait_unlock: {
			if (fullVersion) {
				Start.instance.exitGame();
			} else {
				billingReady = true;
				showDemoEndedDialog();

			}
		}
			break;
		// Without the full version the operator screen falls through to the home-screen case
		// below.
		case R.layout.layout_operator:
			if (fullVersion) {
				Start.instance.exitGame();
				break;
			}
		// ******* layout: layout_gameloftlogo ****** press back
		// open home menu
		case R.layout.layout_gameloftlogo:
		case R.layout.layout_language_selection: {
			// request open home menu
			Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
			Start.instance.startActivity(i);

		}
			break;
		case R.layout.layout_age_gate:
		case R.layout.layout_confirm_resetage:
		case R.layout.layout_sms_sending: {
			// CANNOT BACK IN SENDINGSMS
			Toast.makeText(Start.instance.getApplicationContext(),
					Start.instance.getString(
							R.string.CANNOT_BACK),
					Toast.LENGTH_SHORT).show();
		}
			break;
		// ******* layout: layout_sms_buy_menu ****** press back
		case R.layout.layout_sms_buy_menu:

			// Without the confirm popup the buy menu falls through to the popup case and runs the
			// same back logic.
			if (confirmPopupEnabled) {
				// ******************* confirm popup feature ****
				setLayout(R.layout.layout_confirm_popup);
				break;
			}
		case R.layout.layout_confirm_popup:
			updateBackInSmsBuyMenu();
			break;
		case R.layout.layout_country_selection:
			countryBackPending = false;
			if (countrySelectionPending) {
				countrySelectionPending = false;
				setLayout(R.layout.layout_country_selection);
			} else if (cancelled) {
				if (profileManager.getSavedProfile() != null) {
					if (useTnbPromo) {
						profileManager
								.restoreCountry(profileManager
										.getSavedCountry());
					}
					profileManager
							.restoreProfile(profileManager
									.getSavedProfile());
				}
				cancelled = false;

				setLayout(R.layout.layout_note_recovery);
			} else if (fullVersion) {
				Start.instance.exitGame();
			} else {
				setLayout(getInitialLayout());
			}

			break;
		case R.layout.layout_carrier_selection: {
			if (getAction() == 3)
				setLayout(getInitialLayout());
			else
			{
				setLayout(R.layout.layout_country_selection);
				if (cancelled) {
					carrierBackPending = false;
				}
			}

		}
			break;
		// ******* layout: layout_join_glclub ****** press back
		case R.layout.layout_join_glclub:
			setLayout(R.layout.layout_sms_buy_menu);
			break;
		// ******* layout: layout_glclub_tyc ****** press back
		case R.layout.layout_glclub_tyc:
			setLayout(R.layout.layout_sms_buy_menu);
			break;
		// ******* layout: layout_glclub_more_tyc ****** press back
		case R.layout.layout_glclub_more_tyc:
			setLayout(R.layout.layout_glclub_tyc);
			break;
		case R.layout.layout_sms_confirm: {
			// Because && binds tighter than ||, any country other than "United Kingdom" returns to
			// the buy menu regardless of IGP or ads state.
			if ((!SMS.igpShowing) && (!ProfileSettings.adsShowing)
					|| (!getProfileField(2)
							.equalsIgnoreCase("United Kingdom")))
				setLayout(R.layout.layout_sms_buy_menu);
			else
				returnToFullGame();
		}
			break;
		// ******* layout: layout_recover_igp ****** press back
		case R.layout.layout_recover_igp_mo:
		case R.layout.layout_recover_igp: {
			setLayout(R.layout.layout_main_menu);
		}
			break;
		// ******* layout: layout_note_recovery ****** press back
		case R.layout.layout_note_recovery: {
			if (!fullVersion) {
				setLayout(R.layout.layout_main_menu);
			} else {
				setLayout(R.layout.layout_input_code);
			}
		}
			break;
		// ******* layout: layout_help ****** press back
		case R.layout.layout_help: {
			Log2.e(" DemoUnlock.isGetUnlockGame  "
					+ AgeInfo.isGetUnlockGame);
			if (fullVersion) {
				if ((airtelFlow) && (AgeInfo.isGetUnlockGame)
						&& (AgeInfo.unlockState == 5)) {
					returnToFullGame();

					return false;
				}
				if (previousLayoutId == R.layout.layout_input_code)
					setLayout(R.layout.layout_input_code);
				else
					setLayout(getInitialLayout());
			} else {

				setLayout(getInitialLayout());
				return false;
			}
		}
			break;
		case R.layout.layout_legal: {
			if (fullVersion && airtelFlow
					&& AgeInfo.isGetUnlockGame && AgeInfo.unlockState == 3) {
				returnToFullGame();
				return false;
			}
			if ((SMS.igpShowing && SMS.igpState == 3)
					|| (ProfileSettings.adsShowing && ProfileSettings.adsState == 3))
				setLayout(R.layout.layout_main_menu);
			else if ((airtelFlow || airplaneModeOn) && (!cancelled && !legalPending))
				setLayout(R.layout.layout_help);
			else {
				legalPending = false;
				setLayout(R.layout.layout_sms_buy_menu);}
		}
		break;
		case R.layout.layout_legal_glclub: {
			if (airplaneModeOn) {
				setLayout(R.layout.layout_help);
			} else {
				setLayout(R.layout.layout_sms_buy_menu);
			}
		}
		break;
		case R.layout.layout_wrong_age: {
			setLayout(R.layout.layout_age_gate);
		}
			break;
		}
		return false;
	}

	/**
	 * Action 1 and 2 lead back to carrier selection until a carrier is chosen, then to country
	 * selection; action 4 prefers the previous selection screen, then pending back flags, then the
	 * initial layout.
	 */
	final void updateBackInSmsBuyMenu() {
		Log2.e("update_back_in_layout_sms_buy_menu "
				+ getAction());
		switch (getAction()) {

		case 1:
		case 2: {

			if ((carrierList.size() > 1)
					&& (!carrierSelectionDone))
			{
				setLayout(R.layout.layout_carrier_selection);
			} else if (!carrierSelectionDone) {
				setLayout(R.layout.layout_carrier_selection);
			} else
				setLayout(R.layout.layout_country_selection);

		}
			break;
		case 3: {
			setLayout(R.layout.layout_carrier_selection);

		}
			break;
		case 4: {
			if (
			(SMS.igpShowing&&legalAccepted)
					|| (adsEnabled
							&& (ProfileSettings.adsShowing == true)
							&& (Start.instance
									.getResources()
									.getBoolean(
											R.integer.is_use_two_click_flow_for_TnB_Ads)))) {

				Start.instance.exitGame();
			} else {
				if (previousLayoutId == R.layout.layout_country_selection
						|| previousLayoutId == R.layout.layout_carrier_selection) {
					setLayout(previousLayoutId);

				} else if (carrierBackPending) {
					setLayout(R.layout.layout_carrier_selection);

				} else if (countryBackPending) {
					setLayout(R.layout.layout_country_selection);

				} else {

					setLayout(getInitialLayout());
				}

			}
		}
			break;

		default:
			setLayout(getInitialLayout());
			break;
		}
	}

	final void continueAfterSms() {

		if (WrapperConfig.sendSingleSms) {
			Log2.setPref(
					
					"PREFERENCES_SMS_WAS_SENT",
					Boolean.valueOf(true));
			Log2.setPref(
					
					"PREFERENCES_BILL_TYPE",
					getProfileField(7));

			setLayout(R.layout.layout_sms_sent_sucess);
		}
		else if (!directStart) {
			if (useTnbPromo
					&& !SMS.igpShowing
					&& !getProfileField(17)
							.equalsIgnoreCase("255")) {
				if (cancelled) {
					handleBillingType();
				} else {
					if (isSouthAsiaCountry()) {
						Start.isPromoFlow = (false);
						Start.instance
								.sendUnlockSms();
					} else {
						Start.instance
								.showDialog(5);
					}
				}
			} else {
				Start.isPromoFlow = (false);
				Start.instance.sendUnlockSms();
			}
		} else {
			Start.isPromoFlow = (false);
			Start.instance.sendUnlockSms();
		}
	}

	/**
	 * Empty or "ALL" allows every country; an empty SIM country is also allowed. Example: list
	 * "MX,BR" with SIM "br" is allowed, with "AR" it is rejected because the loop runs off the
	 * end.
	 */
	public static boolean isCountryAllowed() {
		boolean result_is_included = true;

		if (allowedCountries
				.equalsIgnoreCase("ALL")
				|| allowedCountries
						.equals("")) {
			result_is_included = true;

		} else {
			String[] countries = allowedCountries
					.split(",");

			String current_country = WrapperUtils
					.getSimCountry();
			if (!current_country.equals("")) {

				Log2.e("Utils.getSimCountry() "
						+ current_country);

				int i = 0;
				for (i = 0; i < countries.length; i++) {
					if (countries[i]
							.equalsIgnoreCase(current_country)) {
						result_is_included = true;

						break;
					}

				}
				if (i == countries.length) {
					result_is_included = false;

				}

			}

		}
		return result_is_included;
	}

	/**
	 * Gender is coded as 1 for male, 2 for female, 0 for none; male wins when both boxes are
	 * checked.
	 */
	final void submitAge() {
		EditText tv = (EditText) Start.instance.findViewById(R.id.editText_Age);
		CheckBox chk_male=(CheckBox)Start.instance.findViewById(R.id.chk_Male);
		CheckBox chk_female=(CheckBox)Start.instance.findViewById(R.id.chk_Female);

		if(chk_male.isChecked())
			menuCount=1;
		else if (chk_female.isChecked()) menuCount=2;
		else menuCount=0;

		// Age is missing or zero
		if(TextUtils.isEmpty(tv.getText())||tv.getText().toString().equalsIgnoreCase("0")||tv.getText().toString().equalsIgnoreCase("00")) ageEmpty=true;
		else ageEmpty=false;
		if(menuCount==0) genderSelected=false;
		else genderSelected=true;

		if((ageEmpty==true)||(genderSelected==false)){
			setLayout(R.layout.layout_wrong_age);	}
		else
		{
			int age = Integer.parseInt(tv.getText().toString());
			ageEntry = "";
			isMale = false;
			isFemale = false;

			TrackingEvents.sendSessionEvent(age, menuCount);
			Log2.setPref("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
			if (keywordText != null
					&& !keywordText
					.equalsIgnoreCase("")) {
				WrapperUtils.setAge(age);
			} else {
				AgeInfo.setAge(age);
			}
			WrapperUtils.setGender(menuCount);

			if (adsEnabled) {
				AgeInfo.setGender(menuCount);
			}

			// A request from the game or push ads consumes both flags before leaving, so the next
			// submit takes the normal path.
			if (AgeInfo.requestFromGame
					|| AgeInfo.requestFromPushAds) {
				AgeInfo.requestFromGame = false;
				AgeInfo.requestFromPushAds = false;

				if (javax.microedition.midlet.d.aHw != null)
				{
					returnToFullGame();
				} else {
					startFullGame2();
				}
			} else {
				if (ageGateEnabled
						|| (Log2.getPrefFlag("PREFERENCES_GAME_UNLOCKED"))) {
					startFullGame2();
				} else {
					setLayout(R.layout.layout_main_menu);
				}
			}
		}
	}

	/**
	 * contentProviderReady doubles as a once-only guard, so dialog 0 is shown at most once until
	 * the flag is reset elsewhere.
	 */
	private void showDemoEndedDialog() {
		if (!contentProviderReady) {
			contentProviderReady = true;
			Start.instance.showDialog(0);
		}
	}
	}
