/*
 * Shows a loading screen while a background thread loads promotion data in a fixed sequence of
 * stages, then opens the IGP screen. onCreate first copies the intent extras into IGP statics and
 * sets the orientation. When IGP.usesBaseLayout is set, it checks which bundled dataIGP_WxH assets
 * exist and picks the size that best fits the display. It then starts one loader thread running
 * runLoadingSteps, which advances the class-locked static stage from 0 to 11 and posts a progress
 * update to the UI thread after each step. The static paused flag, set in onPause and cleared in
 * onResume, stops the stages from advancing while the activity is in the background.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.LATAM.GloftZOM2.SMS;
import com.solsatra.android.wrapper.ImmersiveHelper;
import com.solsatra.android2d.core.Notifier;

import java.io.InputStream;

import javax.microedition.midlet.BaseActivity;

public class IGPLoading extends BaseActivity implements Runnable {
    /**
     * Current loading step, 0 to 11, where 11 means finished. onCreate resets it to 0 and the
     * loader thread advances it, both under the class lock.
     */
    static volatile int stage;
    private static int screenHeight;
    private static int screenWidth;
    /**
     * At most one loader runs. openMainScreen clears this, so a later onCreate starts a fresh
     * thread.
     */
    private static Thread loaderThread;
    /**
     * The loader calls back through this field, so a recreated activity gets the progress updates
     * and the final launch.
     */
    private static volatile IGPLoading activeInstance;
    public static Activity currentActivity;
    public static Activity mainActivity;
    public static boolean loadingDone;
    /**
     * While true, the loader loop keeps checking but runs no step.
     */
    public static volatile boolean paused;
    ProgressBar progressBar;
    private TextView progressText;

    static {
        loadingDone = false;
        paused = false;
        stage = 0;
        screenHeight = 0;
        screenWidth = 0;
        loaderThread = null;
        currentActivity = null;
        mainActivity = null;
    }

    public void showLoadingScreen(Context context) {
        runOnUiThread(new UserAgentLoader(this, context));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        paused = false;
        // With freemium enabled the screen closes at once, and no extras, sizes or thread are set
        // up.
        if (IgpUtil.isFreemiumEnabled()) {
            finish();
            return;
        }
        setContentView(IgpLayoutIds.layoutLoading);
        currentActivity = this;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        this.progressBar = (ProgressBar) findViewById(IgpViewIds.buttonAccept);
        this.progressText = (TextView) findViewById(IgpViewIds.buttonFreemium);
        // The extras give the locale index, the portrait flag (which becomes IGP.freemiumLayout)
        // and the welcome-page flag. A missing extras bundle leaves the IGP values unchanged.
        if (getIntent().getExtras() != null) {
            IGP.selectedLocaleIndex = getIntent().getExtras().getInt("language");
        }
        if (getIntent().getExtras() != null) {
            IGP.freemiumLayout = getIntent().getExtras().getBoolean("isPortrait");
        }
        if (getIntent().getExtras() != null) {
            IGP.welcomeMode = getIntent().getExtras().getBoolean("hasWelcomePage");
        }
        if (IGP.freemiumLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (IGP.usesBaseLayout) {
            if (IGP.freemiumLayout) {
                // Candidate sizes are listed from largest to smallest, as width by height for the
                // requested orientation.
                IGP.screenSizes = new int[][]{new int[]{480, 800}, new int[]{320, 480}, new int[]{240, 320}};
            } else {
                IGP.screenSizes = new int[][]{new int[]{800, 480}, new int[]{480, 320}, new int[]{320, 240}};
            }
            AssetManager assets = getAssets();
            // An entry is true only when assets.open succeeded for that size. Any exception counts
            // as absent.
            IGP.localeEnabled = new boolean[IGP.screenSizes.length];
            for (int i = 0; i < IGP.screenSizes.length; i++) {
                String str = "dataIGP_" + IGP.screenSizes[i][0] + "x" + IGP.screenSizes[i][1];
                InputStream inputStream = null;
                try {
                    inputStream = assets.open(str);
                } catch (Exception e) {
                }
                if (inputStream != null) {
                    IGP.localeEnabled[i] = true;
                } else {
                    IGP.localeEnabled[i] = false;
                }
            }
            // Pick the first bundled resolution whose range (half the gap to its neighbours) holds the screen size
            int nextHeightMargin = 0;
            int nextWidthMargin = 0;
            int prevHeightMargin = 0;
            int prevWidthMargin = 0;
            // Neighbour margins come from the size list whether or not the neighbour's asset
            // exists. Example in landscape, checking 800x480 with next margins 160 and 80: a
            // 854x480 screen passes because 854 >= 640 and 480 >= 400. A 540x360 screen fails that
            // entry but passes 480x320, because 540 lies within 400..640 and 360 lies within
            // 280..400. If no entry passes, defaultScreenSize, dataFileName and sizeIndex keep
            // their earlier values.
            for (int index = 0; index < IGP.screenSizes.length; index++) {
                if (IGP.localeEnabled[index]) {
                    int width = IGP.screenSizes[index][0];
                    int height = IGP.screenSizes[index][1];
                    boolean isFirst;
                    if (index - 1 >= 0) {
                        prevWidthMargin = Math.abs((IGP.screenSizes[index - 1][0] - width) / 2);
                        prevHeightMargin = Math.abs((IGP.screenSizes[index - 1][1] - height) / 2);
                        isFirst = false;
                    } else {
                        isFirst = true;
                    }
                    boolean isLast;
                    if (index + 1 < IGP.screenSizes.length) {
                        nextWidthMargin = Math.abs((width - IGP.screenSizes[index + 1][0]) / 2);
                        nextHeightMargin = Math.abs((height - IGP.screenSizes[index + 1][1]) / 2);
                        isLast = false;
                    } else {
                        isLast = true;
                    }
                    if ((screenWidth <= width + prevWidthMargin || isFirst) && (screenWidth >= width - nextWidthMargin || isLast)
                            && (screenHeight <= height + prevHeightMargin || isFirst)
                            && (screenHeight >= height - nextHeightMargin || isLast)) {
                        IGP.defaultScreenSize = IGP.screenSizes[index][0] + "x" + IGP.screenSizes[index][1];
                        IGP.dataFileName = "dataIGP_" + IGP.defaultScreenSize;
                        IGP.sizeIndex = index;
                        break;
                    }
                }
            }
        }
        // Set before the thread starts, so the loop never calls through a null instance.
        activeInstance = this;
        // Resetting under the lock makes a running loop drop its pending advance, since stage no
        // longer equals its step, and loading restarts from stage 0.
        synchronized (IGPLoading.class) {
            stage = 0;
        }
        if (loaderThread == null) {
            loaderThread = new Thread(this);
            loaderThread.start();
        }
        // Posts UserAgentLoader to the UI thread.
        showLoadingScreen(this);
    }

    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // The back key is swallowed so loading cannot be left halfway.
        if (i == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(i, keyEvent);
    }

    protected void onPause() {
        super.onPause();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().pause();
        }
        // Stops the loader from advancing until onResume clears the flag.
        paused = true;
    }

    protected void onResume() {
        if (!IGP.freemiumLayout) {
            // With auto-rotate off, the landscape side is fixed by the display's rotation; with it
            // on, it follows the sensor.
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                getWindowManager().getDefaultDisplay().getRotation();
                if (javax.microedition.midlet.MidletActivity.getDisplayRotation() == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        super.onResume();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().resume();
        }
        paused = false;
        ImmersiveHelper.applyImmersiveMode(this);
    }

    public void run() {
        runLoadingSteps();
    }

    /**
     * Runs on the loader thread once stage reaches 11. Clearing loaderThread lets the next visit
     * start a new loader.
     */
    public void openMainScreen() {
        paused = false;
        Intent intent = new Intent(this, IGP.class);
        // An existing IGP screen is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        loaderThread = null;
        finish();
    }

    /**
     * Loops until stage is 11, and each pass runs at most one stage. Stage 0 restarts IGP with the
     * measured screen size. Stages 1 to 7 load sections -1 to 5, stage 8 waits on
     * SMS.checkIGPStatus(), and stages 9 and 10 load sections 6 and 7.
     */
    public void runLoadingSteps() {
        while (stage != 11) {
            if (!paused) {
                // The step is read once per pass. By default the next stage is step + 1.
                int step = stage;
                int next = step + 1;
                switch (step) {
                    case 0:
                        IGP.releaseResources();
                        IGP.start(activeInstance, screenWidth, screenHeight);
                        break;
                    case 1:
                        IGP.loadSection(-1);
                        break;
                    case 2:
                        IGP.loadSection(0);
                        break;
                    case 3:
                        IGP.loadSection(1);
                        break;
                    case 4:
                        IGP.loadSection(2);
                        break;
                    case 5:
                        IGP.loadSection(3);
                        break;
                    case 6:
                        IGP.loadSection(4);
                        break;
                    case 7:
                        IGP.loadSection(5);
                        break;
                    case 8:
                        if (SMS.checkIGPStatus()) {
                            // Keeping the next stage at 8 repeats it for as long as
                            // checkIGPStatus() stays true.
                            next = step;
                            break;
                        }
                        break;
                    case 9:
                        IGP.loadSection(6);
                        break;
                    case 10:
                        IGP.loadSection(7);
                        break;
                    default:
                        break;
                }
                // The progress update is posted after every pass, including each repeat of stage
                // 8.
                activeInstance.updateProgressUi();
                // The stage advances only if nobody changed it during the step. For example, if
                // onCreate resets it to 0 while step 5 runs, it stays 0 instead of becoming 6.
                synchronized (IGPLoading.class) {
                    if (stage == step) {
                        stage = next;
                    }
                }
            }
        }
        if (stage == 11) {
            activeInstance.openMainScreen();
        }
    }

    /**
     * Called from the loader thread, so the view change is posted to the UI thread.
     */
    public void updateProgressUi() {
        runOnUiThread(new ProgressUpdater2(this));
    }
}
