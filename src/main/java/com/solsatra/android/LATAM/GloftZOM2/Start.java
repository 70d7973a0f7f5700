/*
 * Hosts the unlock flow around SmsModel: every lifecycle call, focus change and key goes to the
 * static smsModel, which picks the layouts. The SMS path runs sendUnlockSms, then startSmsSender
 * on the UI thread, then SMSSender for a result that onActivityResult turns into the sent layout
 * or a failure dialog. The billing path runs startBillingRequest, which starts UnlockVerifyThread,
 * and validateUnlockCode checks the code that comes back. State lives in static fields other
 * classes read and write, with instance naming the activity most recently created or resumed.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IgpUtil;

/**
 * The launcher activity: the demo / unlock wrapper. It hosts SmsModel's screens, forwards its
 * callbacks and keys to it, sends the unlock SMS through SMSSender and starts the HTTP purchase
 * check.
 */
public class Start extends Activity {
    /** request code of SMSSender; it answers 1 (sent) or 2 (failed) */
    static final int SMS_SENDER_REQUEST = 1;

    public static Start instance;
    /**
     * Replaced on every onCreate, so a recreated activity starts with a fresh model.
     */
    public static SmsModel smsModel;
    public static boolean isCreated = false;

    /**
     * One receiver for all instances; isSmsReceiverRegistered keeps it from being registered twice
     * and tells onDestroy whether to unregister it.
     */
    public static BroadcastReceiver smsReceiver;
    public static boolean isSmsReceiverRegistered = false;
    /**
     * When set, sendUnlockSms skips the permission check; it is cleared at every send.
     */
    public static boolean isSendingSms = false;
    public static boolean isPromoFlow = false;
    public static boolean isDigpUnlock = false;
    public static boolean isBillingRequested = false;
    /** the purchase server asked by startBillingRequest; a setting (-Dunlock.billingUrl) */
    public static String billingUrl = System.getProperty("unlock.billingUrl", "https://unlock.example/android/unlock/android_2d_billing.php");
    public static ProfileManager configHolder;
    public static DeviceInfo2 phoneInfo;

    public static boolean usePiracy = false;
    public static boolean checkNeededGame = false;
    public static boolean useDemoLatam = false;
    public static boolean useSfrFlow = false;
    public static String hepSupportedModel = "";
    public static String hepSupportedManufacture = "";
    public static String hepSupportedPackageName = "";
    public static String hepSupportedGameName = "";
    public static String supportedModelList = "";
    public static String supportedManufacturerList = "";
    public static String adsLocation = "";

    /** the sending screen's countdown, in ms, as long as SMSSender waits */
    public static int smsTimeoutMs = 40000;
    public static boolean startFlag = false;
    public static boolean flagG = false;
    public static boolean openBrowserPriority = false;
    public static boolean wasFocused = false;
    public static boolean hasWindowFocus = false;

    // UnlockVerifyThread: how long it waits for the phone data connection
    long lastTimeMs = 0;
    boolean isTimerActive = false;
    long timeoutMs = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance and the application context are set before SmsModel is created and its onCreate
        // runs.
        instance = this;
        isCreated = true;
        AppUtils.setContext(getApplicationContext());
        WrapperUtils.setActivity(this);
        // the app is running: GamePermission, asked from here, must not restart it
        WrapperUtils.gameStarted = true;
        // Runs before the model is created, so SmsModel.demoEnded is already set when
        // smsModel.onCreate runs.
        checkDemoEnded(getIntent());
        smsModel = new SmsModel();
        smsModel.onCreate();
        // the HEP build check, when the build names its supported devices
        if (hepSupportedModel.length() > 0) {
            supportedModelList = hepSupportedModel;
            supportedManufacturerList = hepSupportedManufacture;
            DeviceChecker.isDeviceSupported();
        }
    }

    // The demo's end (SmsModel.setDemoEnded2) stores PREFERENCES_DEMO_APPLICATION_END false and
    // brings this activity back to the front.
    private void checkDemoEnded(Intent intent) {
        // Both must hold: the activity was brought back with FLAG_ACTIVITY_REORDER_TO_FRONT and
        // the stored flag is false; the default true means a phone that never stored it never ends
        // the demo.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                && !AppUtils.getBooleanPreference("PREFERENCES_DEMO_APPLICATION_END", true)) {
            SmsModel.demoEnded = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        smsModel.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        smsModel.onResume();
        // getInstance may give null, so it is checked on every call.
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        smsModel.onPause();
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        smsModel.onDestroy();
        // When a newer Start has replaced instance, only that one unregisters the shared receiver
        // and clears the flag.
        if (isSmsReceiverRegistered && instance == this) {
            unregisterReceiver(smsReceiver);
            isSmsReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one the activity
        // was created with.
        setIntent(intent);
        checkDemoEnded(intent);
        smsModel.onNewIntent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smsModel.onConfigurationChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        smsModel.onWindowFocusChanged(hasFocus);
    }

    /** SmsModel.handleKey answers false for the keys it has handled (Back on its screens). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true lets the Activity's default key handling run; false from the model means the key is
        // consumed, so true is returned without it.
        if (smsModel.handleKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.MIDlet_Name);
        // Only ids 0 and 5 are built here; any other id goes to the Activity's default.
        if (id == 0) {
            // exit the game?
            builder.setMessage(R.string.MAINTEXT_EXIT_CONFIRM)
                    .setPositiveButton(R.string.COMMAND_YES, new RetryDialogListener(this))
                    .setNegativeButton(R.string.COMMAND_NO, new CancelDialogListener(this))
                    .setOnCancelListener(new DialogCancelListener(this))
                    .setOnKeyListener(new BackKeyListener2(this));
        } else if (id == 5) {
            // send the unlock SMS? In the promo state the first button takes the promo (club)
            // offer and the second the standard one.
            builder.setMessage(SmsModel.formatPrice(getString(R.string.MAINTEXT_SPECIAL_SMS_CONFIRM), null, SmsModel.getProfileField(4)));
            // Both flags must hold for the promo buttons; otherwise the buttons get
            // RetryUnlockListener and CancelDialogListener.
            if (SmsModel.useTnbPromo && SmsModel.isPromoState) {
                builder.setPositiveButton(R.string.MENUITEM_BUY_NOW_CONFIRM, new UnlockConfirmListener(this))
                        .setNegativeButton(R.string.MENUITEM_BUY_FULL_VERSION, new CancelUnlockListener(this));
            } else {
                builder.setPositiveButton(R.string.MENUITEM_BUY_NOW_CONFIRM, new RetryUnlockListener(this))
                        .setNegativeButton(R.string.MAINTEXT_POPUP_CANCEL, new CancelDialogListener(this));
            }
            builder.setOnCancelListener(new DialogCancelListener(this));
        } else {
            return super.onCreateDialog(id);
        }
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SMSSender's answer is handled here.
        if (requestCode != SMS_SENDER_REQUEST) {
            return;
        }
        // Any other code, 2 or the 0 of an activity that was backed out of, shows the failure
        // dialog, which cannot be cancelled and closes only through OK.
        if (resultCode == 1) {
            smsModel.setLayout(R.layout.layout_sms_sent_sucess);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.MIDlet_Name)
                    .setMessage(R.string.MAINTEXT_SMS_FAILED)
                    .setCancelable(false)
                    .setPositiveButton(R.string.COMMAND_OK, new SmsFailedOkListener(this))
                    .create().show();
        }
    }

    /**
     * Sends the unlock SMS (profile field 12 is the number, field 1 the keyword, followed by the
     * unique code) through SMSSender, after the SEND_SMS permission.
     */
    public void sendUnlockSms() {
        // Without the permission, and unless isSendingSms is set, the request is started and this
        // call ends without sending.
        if (!UnlockState.hasSmsPermission() && !isSendingSms) {
            // SmsPermissionTask calls back here once the permission is granted
            UnlockState.startSmsPermissionRequest();
            return;
        }
        // Cleared so the next call checks the permission again.
        isSendingSms = false;
        // startSmsSender registers a receiver, changes the layout and starts an activity, so it is
        // posted to the UI thread whatever thread this runs on.
        runOnUiThread(this::startSmsSender);
    }

    private void startSmsSender() {
        if (!isSmsReceiverRegistered) {
            smsReceiver = new SMSReceiver();
            // Listens for the system's incoming-SMS broadcast; registered once and kept until
            // onDestroy unregisters it.
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), RECEIVER_EXPORTED);
            isSmsReceiverRegistered = true;
        }
        // The sending screen's countdown is handed to SmsModel through this field before its
        // layout is shown.
        SmsModel.lastCarrierIndex = smsTimeoutMs;
        smsModel.setLayout(R.layout.layout_sms_sending);
        Intent intent = new Intent(this, SMSSender.class);
        intent.putExtra("SMS_SERVER_NUMBER", SmsModel.getProfileField(12));
        // trim drops the joining space when the keyword or the unique code is blank.
        intent.putExtra("SMS_TEXT", (SmsModel.getProfileField(1) + " " + AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE")).trim());
        startActivityForResult(intent, SMS_SENDER_REQUEST);
    }

    /** The HTTP purchase check of the profiles with special billing (field 19). */
    public void startBillingRequest() {
        // The flag is set before the thread starts, and the sending layout serves as the wait
        // screen.
        isBillingRequested = true;
        smsModel.setLayout(R.layout.layout_sms_sending);
        new UnlockVerifyThread(this, billingUrl,
                AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE"),
                SmsModel.getGameIdentifier(),
                SmsModel.getProfileField(0),
                SmsModel.MCC + SmsModel.MNC,
                getProfileType(),
                "").start();
    }

    /** The code from the purchase server must be the one expected for this device. */
    public boolean validateUnlockCode(String code) {
        // A null code fails; otherwise it must equal decodeCode of the stored unique code exactly.
        return code != null && code.equals(AppUtils.decodeCode(AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE")));
    }

    public boolean isPackageEnabled(String packageName) {
        return IgpUtil.isPackageEnabled(this, packageName);
    }

    public void exitGame() {
        // the app ends here: the tracker saves its state and stops
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onDestroy();
        }
        // The game's activity is finished too, so leaving here ends both screens.
        if (javax.microedition.midlet.MidletActivity.runningMidlet != null) {
            javax.microedition.midlet.MidletActivity.runningMidlet.finish();
        }
        finish();
    }

    /** Where the profile came from: "2" cached, "1" online, "0" embedded. */
    public static String getProfileType() {
        // confirmationRequired is checked first, so it wins over hasCachedProfile when both are
        // set.
        if (SmsModel.confirmationRequired) {
            return "2";
        }
        if (SmsModel.hasCachedProfile) {
            return "1";
        }
        return "0";
    }
}
