package com.solsatra.android2d.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.LATAM.GloftZOM2.CarrierModel;
import com.solsatra.android.LATAM.GloftZOM2.GloftZOM2;
import com.solsatra.android.LATAM.GloftZOM2.R;
import com.solsatra.android.LATAM.GloftZOM2.SMS;
import com.solsatra.android.LATAM.GloftZOM2.SmsModel;
import com.solsatra.android.LATAM.GloftZOM2.Start;
import com.solsatra.android.LATAM.GloftZOM2.StartGame;
import com.solsatra.android.wrapper.GamePermission;
import com.solsatra.android.wrapper.J2meTestRunner;

import igpserver.IgpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MidletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import unlockserver.UnlockServer;

/**
 * The promotion screens as the player reaches them: the wrapper (Start) on a Mexican SIM, the demo
 * through StartGame to the game, then the game's "more games" (IgpLauncher.launchIgp), with the
 * promotion server played by stubs/igpserver and the profile server by stubs/unlockserver.
 */
@RunWith(J2meTestRunner.SandboxPerTest.class)
public class IgpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UnlockServer profileServer;
    private IgpServer server;
    private Activity launcher;
    private ActivityController<GloftZOM2> gameController;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("334020");
        shadowOf(tm).setSimOperatorName("Telcel");
        shadowOf(tm).setSimCountryIso("mx");
        shadowOf(tm).setNetworkOperator("334020");
        shadowOf(tm).setNetworkOperatorName("Telcel");
        shadowOf(tm).setNetworkCountryIso("mx");
        List<String> profiles = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("profiles"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            profiles.add(line);
        }
        profileServer = new UnlockServer(profiles, 0);
        CarrierModel.PROFILE_URL = profileServer.url() + "android_2d.php";
        Start.billingUrl = profileServer.url() + "billing.php";
        server = IgpServer.start(0, new File("stubs/igpserver/mix.xml"));
        IgpConfig.mixBaseUrl = server.getBaseUrl() + "/digp/";
        IgpConfig.iapBaseUrl = server.getBaseUrl() + "/freemium/game/";

        // The wrapper's menu, Play demo, the launcher, the game.
        ActivityController<Start> start = Robolectric.buildActivity(Start.class, new Intent(app, Start.class));
        start.create().start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
        waitFor(() -> start.get().findViewById(R.id.button_play_demo) != null && SmsModel.isLoadingShown);
        start.get().findViewById(R.id.button_play_demo).performClick();
        pass(100);
        Intent demo = shadowOf(start.get()).getNextStartedActivity();
        launcher = Robolectric.buildActivity(StartGame.class, demo).setup().get();
        gameController = Robolectric.buildActivity(GloftZOM2.class, shadowOf(launcher).getNextStartedActivity()).setup();
        game = gameController.get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        profileServer.stop();
    }

    /** Lets ms pass: the clock and the main looper advance in small slices, the app's threads run. */
    private static void pass(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 20) {
            Thread.sleep(Math.min(20, left));
            ShadowLooper.idleMainLooper(Math.min(20, left), TimeUnit.MILLISECONDS);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            pass(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The game's "more games": the loading screen runs, then the list opens. */
    private ActivityController<IGP> openList() throws Exception {
        IgpLauncher.launchIgp("EN", false, false);
        Intent loading = shadowOf(game).getNextStartedActivity();
        assertEquals(IGPLoading.class.getName(), loading.getComponent().getClassName());
        gameController.pause();
        ActivityController<IGPLoading> loader = Robolectric.buildActivity(IGPLoading.class, loading).setup();
        waitFor(() -> shadowOf(loader.get()).peekNextStartedActivity() != null);
        pass(50);
        Intent list = shadowOf(loader.get()).getNextStartedActivity();
        assertEquals(11, loader.get().progressBar.getProgress());
        assertTrue(loader.get().isFinishing());
        ActivityController<IGP> controller = Robolectric.buildActivity(IGP.class, list).setup();
        controller.windowFocusChanged(true);
        pass(100);
        return controller;
    }

    private static ListView list(IGP igp) {
        return (ListView) igp.findViewById(IgpViewIds.listView);
    }

    /** Opens the detail of the game in the given row. */
    private static ActivityController<IGPScreenshot> detail(IGP igp, int row) {
        list(igp).getChildAt(row).findViewById(IgpViewIds.imageSplash).performClick();
        return Robolectric.buildActivity(IGPScreenshot.class, shadowOf(igp).getNextStartedActivity()).setup();
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String label(View row) {
        return ((IGPTextViewScroller) row.findViewById(IgpViewIds.textSubtitle)).text;
    }

    @Test
    public void moreGamesLoadsAndOpensTheListOfGames() throws Exception {
        IGP igp = openList().get();
        assertEquals(Arrays.asList("PAY1"), Arrays.asList(IGP.promoNames));
        assertEquals(Arrays.asList("FRE1", "FRE2"), Arrays.asList(IGP.freemiumNames));
        assertEquals(3, list(igp).getCount());
    }

    @Test
    public void listShowsEachGameWithItsPriceAndOpensItsDetail() throws Exception {
        IGP igp = openList().get();
        View paid = list(igp).getChildAt(0);
        assertNotNull(((ImageView) paid.findViewById(IgpViewIds.imageSplash)).getDrawable());
        assertNotNull(((ImageView) paid.findViewById(IgpViewIds.imageIcon)).getDrawable());
        assertTrue(label(paid), label(paid).startsWith("Buy this game (MXN 15.00"));
        assertEquals("Free download", label(list(igp).getChildAt(1)));

        paid.findViewById(IgpViewIds.imageSplash).performClick();
        Intent detail = shadowOf(igp).getNextStartedActivity();
        assertEquals(0, detail.getIntExtra("GAME_INDEX", -1));
        assertEquals(1, detail.getIntExtra("GAME_TYPE", -1));
        ActivityController<IGPScreenshot> controller = Robolectric.buildActivity(IGPScreenshot.class, detail).setup();
        IGPScreenshot screen = controller.get();
        assertNotNull(((ImageView) screen.findViewById(IgpViewIds.listProducts)).getDrawable());
        assertTrue(((TextView) screen.findViewById(IgpViewIds.viewDivider)).getText().toString().startsWith("Buy this game"));
        // The open detail brought to the front for another game shows that game.
        list(igp).getChildAt(1).findViewById(IgpViewIds.imageSplash).performClick();
        controller.newIntent(shadowOf(igp).getNextStartedActivity());
        assertEquals("Download this game for free.", ((TextView) screen.findViewById(IgpViewIds.viewDivider)).getText().toString());
    }

    @Test
    public void freeGameDownloadsWithProgressAndHandsTheFileToTheInstaller() throws Exception {
        IGP igp = openList().get();
        ActivityController<IGPScreenshot> detail = detail(igp, 1);
        Intent download = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals("FRE1", download.getStringExtra("GAME_CODE"));
        ShadowStatFs.registerStats(new File(game.getExternalFilesDir(null), "T1YA_Tempdownload"), 1000, 1000, 1000);
        IGPDownloadFreemium screen = Robolectric.buildActivity(IGPDownloadFreemium.class, download).setup().get();
        // the link request comes after a pause of 4 s; off Wi-Fi the player confirms the download
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(server.getBaseUrl() + "/apk/FRE1.apk", IGPDownloadFreemium.downloadUrl);
        ShadowDialog.getLatestDialog().findViewById(IgpViewIds.buttonDownload).performClick();
        waitFor(() -> shadowOf(igp).peekNextStartedActivity() != null);

        Intent install = shadowOf(igp).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        byte[] apk = app.getContentResolver().openInputStream(install.getData()).readAllBytes();
        assertEquals(screen.fileSize, apk.length);
        assertEquals(100, IGPDownloadFreemium.progressBar.getProgress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backDuringTheDownloadAsksToStopOrContinue() throws Exception {
        IGP igp = openList().get();
        Intent download = shadowOf(detail(igp, 2).get()).getNextStartedActivity();
        ShadowStatFs.registerStats(new File(game.getExternalFilesDir(null), "T1YA_Tempdownload"), 1000, 1000, 1000);
        IGPDownloadFreemium screen = Robolectric.buildActivity(IGPDownloadFreemium.class, download).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(IgpViewIds.buttonDownload).performClick();
        waitFor(() -> FileDownloadTask.progressing);
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(FileDownloadTask.paused);
        assertEquals("Stop", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Continue", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(screen.isFinishing());
        assertTrue(IGPDownloadFreemium.downloadTask.isCancelled());
    }

    @Test
    public void buyingAPaidGameGoesIntoTheSmsPurchase() throws Exception {
        IGP igp = openList().get();
        IGPScreenshot screen = detail(igp, 0).get();
        tap(screen.findViewById(IgpViewIds.textPrice));
        assertEquals("PAY1", SMS.gameCode);
        assertEquals(4, SMS.igpState);
        Intent purchase = shadowOf(game).getNextStartedActivity();
        assertEquals(Start.class.getName(), purchase.getComponent().getClassName());
        // the wrapper takes over: its sending screen, which first asks for the SMS permission
        pass(500);
        assertNotNull(Start.instance.findViewById(R.id.text_view_country_selection_caption));
        Intent permission = shadowOf(Start.instance).getNextStartedActivity();
        assertEquals(GamePermission.class.getName(), permission.getComponent().getClassName());
        assertEquals(Manifest.permission.SEND_SMS, permission.getStringArrayExtra("permission")[0]);
    }

    @Test
    public void onlineListIsFetchedForTheNextVisit() throws Exception {
        ActivityController<IGP> first = openList();
        File cache = new File(game.getExternalFilesDir(null), "T1YA");
        waitFor(() -> cache.list() != null && cache.list().length == 9 && !MixDownloader.isDownloading);
        first.get().onBackPressed();
        gameController.resume();

        IGP igp = openList().get();
        assertEquals(Arrays.asList("MIX3"), Arrays.asList(IGP.promoNames));
        assertEquals(Arrays.asList("MIX1", "MIX2"), Arrays.asList(IGP.freemiumNames));
        assertEquals(3, list(igp).getCount());
        assertNotNull(((ImageView) list(igp).getChildAt(0).findViewById(IgpViewIds.imageSplash)).getDrawable());
    }

    @Test
    public void backOnTheListReturnsToTheGameOnce() throws Exception {
        IGP igp = openList().get();
        int count = MidletActivity.promotionRuns;
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(igp.isFinishing());
        assertEquals(count + 1, MidletActivity.promotionRuns);
        assertEquals(StartGame.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void closingEndsEveryPromotionScreenAndReturnsToTheGame() throws Exception {
        IGP igp = openList().get();
        IGPScreenshot screen = detail(igp, 0).get();
        tap(igp.findViewById(IgpViewIds.buttonPrimary));
        assertTrue(igp.isFinishing());
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StartGame.class.getName(), back.getComponent().getClassName());
    }
}
