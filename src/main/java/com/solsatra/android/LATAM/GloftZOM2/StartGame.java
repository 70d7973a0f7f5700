/*
 * Launcher activity that sets the wrapper, canvas and build globals before BaseActivity's onCreate
 * runs. startedByWrapper is set to true just before the check in onCreate, so the
 * MultiScreenLauncher branch there runs only if super.onCreate clears it. onResume instead
 * rebuilds the launcher on every resume while the activity is not finishing. When started by the
 * wrapper, onActivityResult finishes this activity and passes code 274 on. onDestroy ends the
 * process only when multipleDataSizes is true, and onCreate sets it to false in its main branch.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.solsatra.android.wrapper.AppInfo;
import com.solsatra.android.wrapper.DisplayHelper;
import com.solsatra.android.wrapper.MultiScreenLauncher;
import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IGP;

import javax.microedition.midlet.BaseActivity;

public class StartGame extends BaseActivity
{
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (!javax.microedition.midlet.MidletActivity.multipleDataSizes) {}
        if (javax.microedition.midlet.MidletActivity.startedByWrapper) {
            // Only request 274 passes 274 on as this activity's result and finishes that child.
            // Any result finishes this activity when it was started by the wrapper, and super
            // still receives it.
            if (requestCode == 274) {
                this.setResult(274);
                this.finishActivity(274);
            }
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Toast.makeText(this, "Example Channel YouTube", Toast.LENGTH_LONG).show();
        // Registering here lets SMS.startGameActivity launch the game from this activity.
        javax.microedition.midlet.MidletActivity.launcherActivity = this;
        AppInfo.screenOrientation = "sensorLandscape";
        final String string = "Phone Model: " + Build.MODEL;
        final String string2 = "Phone SDK: " + Build.VERSION.SDK_INT;
        final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int width = defaultDisplay.getWidth();
        final int height = defaultDisplay.getHeight();
        final String string3 = "Phone Width: " + width;
        final String string4 = "Phone Height: " + height;
        javax.microedition.canvas.GameCanvas.setScale(1.0f, 1.0f);
        // The empty string never equals these literals, so both align flags become false, while
        // the sensorLandscape comparison below gives true.
        AppInfo.singleAxisAutoAlign = ("".compareTo("Single_axis_auto_align") == 0);
        AppInfo.multipleAxisAutoAlign = ("".compareTo("Multiple_axis_auto_align") == 0);
        javax.microedition.canvas.GameCanvas.setBitmapFiltering(false);
        javax.microedition.canvas.GameCanvas.setForwardKeys(true);
        // The canvas treats key code -7 as back and -8 as menu.
        javax.microedition.canvas.GameCanvas.setBackKeyCode(-7);
        javax.microedition.canvas.GameCanvas.setMenuKeyCode(-8);
        javax.microedition.midlet.MidletActivity.aHA = false;
        javax.microedition.midlet.MidletActivity.aIq = false;
        javax.microedition.midlet.MidletActivity.aHD = false;
        javax.microedition.midlet.MidletActivity.aHE = false;
        javax.microedition.midlet.MidletActivity.aHI = false;
        javax.microedition.midlet.MidletActivity.aIo = false;
        javax.microedition.midlet.MidletActivity.aHF = false;
        javax.microedition.midlet.MidletActivity.aHH = false;
        javax.microedition.midlet.MidletActivity.aHP = false;
        javax.microedition.midlet.MidletActivity.aIK = 5;
        AppInfo.enableVibration = false;
        AppInfo.enableDebug = false;
        AppInfo.enableSoftKeys = false;
        AppInfo.enableKeyboard = false;
        AppInfo.enableSound = true;
        AppInfo.enableTouch = false;
        AppInfo.sensorLandscape = ("sensorLandscape".compareTo("sensorLandscape") == 0);
        WrapperUtils.displaySetting = 1;
        WrapperUtils.inputSetting = 0;
        WrapperUtils.keySetting = 1;
        WrapperUtils.soundSetting = 0;
        WrapperUtils.networkSetting = 0;
        javax.microedition.midlet.MidletActivity.aHQ = false;
        javax.microedition.midlet.MidletActivity.aIP = false;
        javax.microedition.midlet.MidletActivity.aHM = false;
        javax.microedition.midlet.MidletActivity.propertiesFromContent = true;
        javax.microedition.midlet.MidletActivity.startedByWrapper = true;
        javax.microedition.midlet.MidletActivity.aIh = false;
        javax.microedition.midlet.MidletActivity.aIi = true;
        AppInfo.region = "LATAM";
        AppInfo.regionalBuild = true;
        AppInfo.demoBuild = false;
        AppInfo.gameCode = "ZOM2";
        AppInfo.publisherCode = "FVGL";
        AppInfo.channelCode = "BFL4";
        AppInfo.useGlobalServer = false;
        AppInfo.useTestServer = false;
        AppInfo.wrapperVersion = "14.0";
        AppInfo.useWrapper = true;
        javax.microedition.midlet.MidletActivity.aIj = false;
        javax.microedition.midlet.MidletActivity.aIk = false;
        javax.microedition.midlet.MidletActivity.aHJ = false;
        AppInfo.region = AppInfo.region;
        javax.microedition.midlet.MidletActivity.VERSION = "10300";
        javax.microedition.midlet.MidletActivity.versionName = "1.0.3";
        AppInfo.screenMode = 2;
        AppInfo.useInAppBilling = false;
        AppInfo.useAds = false;
        AppInfo.useGameCenter = false;
        AppInfo.useCloudSave = false;
        AppInfo.isAndroidBuild = true;
        AppInfo.pauseMode = 0;
        javax.microedition.midlet.MidletActivity.aIH = false;
        // Both branches call super.onCreate. Only the second branch applies immersive mode, the
        // display helper, the data-size flag and the splash settings.
        if (WrapperUtils.shouldSkipSetup(this, "")) {
            super.onCreate(savedInstanceState);
        }
        else {
            super.onCreate(savedInstanceState);
            final String string5 = " Phone model " + Build.MODEL;
            final String string6 = " Phone sdk " + Build.VERSION.SDK_INT;
            // Immersive mode is enabled from API level 19 up.
            if (Build.VERSION.SDK_INT >= 19) {
                AppInfo.immersiveMode = true;
            }
            DisplayHelper.apply(this);
            javax.microedition.midlet.MidletActivity.multipleDataSizes = false;
            if (!javax.microedition.midlet.MidletActivity.multipleDataSizes) {}
            if (!javax.microedition.midlet.MidletActivity.startedByWrapper) {
                MultiScreenLauncher.defaultVirtualWidth = 640;
                MultiScreenLauncher.defaultVirtualHeight = 360;
                MultiScreenLauncher.gameActivitySuffix = "GloftZOM2";
                MultiScreenLauncher.useFixedScale = true;
                new MultiScreenLauncher(this, 0.01f, "".split(","), "".split(","), "com.solsatra.android.LATAM.GloftZOM2");
                MultiScreenLauncher.configureScreen(this.getPackageManager(), ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
                this.finish();
            }
            AppInfo.useSplash = false;
            AppInfo.splashImage = "";
            AppInfo.splashSound = "";
            AppInfo.showSplash = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        if (!javax.microedition.midlet.MidletActivity.multipleDataSizes) {}
        // When this condition holds, the result 274 is set and tracking is shut down before
        // System.exit, so super.onDestroy is not reached.
        if (javax.microedition.midlet.MidletActivity.startedByWrapper && javax.microedition.midlet.MidletActivity.multipleDataSizes) {
            this.setResult(274);
            this.finishActivity(274);
            if (TrackingManager.getInstance() != null) {
                TrackingManager.getInstance().onDestroy();
            }
            System.exit(0);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onPause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onResume();
        }
        // Unless IGP is closing, every resume sleeps one second on the main thread.
        if (!IGP.closing) {
            try {
                Thread.sleep(1000L);
            }
            catch (Exception ex) {}
        }
        if (!javax.microedition.midlet.MidletActivity.multipleDataSizes) {}
        // The launcher is rebuilt on each resume with the same screen values that onCreate uses.
        if (javax.microedition.midlet.MidletActivity.startedByWrapper && !this.isFinishing()) {
            MultiScreenLauncher.defaultVirtualWidth = 640;
            MultiScreenLauncher.defaultVirtualHeight = 360;
            MultiScreenLauncher.gameActivitySuffix = "GloftZOM2";
            MultiScreenLauncher.useFixedScale = true;
            new MultiScreenLauncher(this, 0.01f, "".split(","), "".split(","), "com.solsatra.android.LATAM.GloftZOM2");
            MultiScreenLauncher.configureScreen(this.getPackageManager(), ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        }
    }
}
