/*
 * Runs the app's launch activity under Robolectric against a local TrackServer and checks what the
 * tracker uploads. setUp gives the telephony shadow a ready SIM and points the config and locate
 * URLs at the server before anything launches. Each test launches Start or a subclass, then moves
 * the shadow main looper forward in small slices while sleeping real time, so that background work
 * can run between slices. It then filters server.events() by numeric type and reads fields of each
 * event's data map. The fields server and start and the tracker singleton are shared by the
 * helpers, and tearDown destroys any tracker before stopping whichever server is current.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.wrapper.J2meTestRunner;
import com.solsatra.android2d.igp.IGPLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import trackserver.TrackServer;

/**
 * The event tracker from the app's start, with the tracking servers played by the stand-in of
 * stubs/trackserver on 127.0.0.1: config, device id, server time and the decoded uploads.
 */
@RunWith(J2meTestRunner.SandboxPerTest.class)
public class TrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by the offline test to a server restarted on the old port, so tearDown always
     * stops the current one.
     */
    private TrackServer server;
    /**
     * Set by launch; tests pause and resume the activity through it directly.
     */
    private ActivityController<Start> start;

    @Before
    public void setUp() throws Exception {
        // The SIM and operator values are set before any activity is created, so whatever the app
        // reads from TelephonyManager during launch sees a ready SIM in country "mx".
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("334020");
        shadowOf(tm).setSimOperatorName("Telcel");
        shadowOf(tm).setSimCountryIso("mx");
        shadowOf(tm).setNetworkOperator("334020");
        shadowOf(tm).setNetworkOperatorName("Telcel");
        // Port 0 lets the system choose a free port; base() carries the real one, which the
        // offline test parses back out to restart on the same address.
        server = TrackServer.start(0);
        // The config URL gets "/config/" appended, while the locate URL is the bare base.
        NetworkConfig.configUrl = server.base() + "/config/";
        NetworkConfig.locateUrl = server.base();
        // no profile server (nothing listens on port 1): the wrapper takes the profiles of its assets
        CarrierModel.PROFILE_URL = "http://127.0.0.1:1/android_2d.php";
    }

    @After
    public void tearDown() {
        // The tracker singleton may not exist if a test failed before launch, hence the null
        // check.
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance().onDestroy();
        }
        server.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** Lets time pass in slices until the condition holds (at most 40 s of the app's clock). */
    private static boolean passUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 slices of 100 ms of looper time give the 40 s limit. The 10 ms real sleep lets
        // worker threads make progress between slices. The condition is checked once more at the
        // end so the caller can assert on the result.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    private static void pass(long ms) throws InterruptedException {
        // Idles in 100 ms steps with the last step taking the remainder, so pass(250) idles 100,
        // 100 and then 50 ms.
        for (long left = ms; left > 0; left -= 100) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(Math.min(100, left), TimeUnit.MILLISECONDS);
        }
    }

    /** The uploaded events of one type. */
    private List<Map<String, Object>> events(int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> event : server.events()) {
            // Every uploaded event must carry a numeric "type"; an event without one would make
            // this throw rather than be skipped.
            if (((Number) event.get("type")).intValue() == type) {
                list.add(event);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> event) {
        return (Map<String, Object>) event.get("data");
    }

    private static long number(Map<String, Object> event, String key) {
        // Throws if the key is absent. The event helper is the tolerant lookup for data that may
        // not be there.
        return ((Number) data(event).get(key)).longValue();
    }

    /** Launches Start; the tracker starts with it and uploads its first events. */
    private Start launch(Class<? extends Start> cls) throws InterruptedException {
        // buildActivity is typed by the subclass passed in, so a double cast through a wildcard is
        // needed to store it as a controller of Start.
        start = (ActivityController<Start>) (ActivityController<?>) Robolectric.buildActivity(cls, new Intent(app, cls));
        // The full lifecycle up to window focus puts the activity in the resumed, focused state
        // that the app sees on a real launch.
        start.create().start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
        // Launch counts as done once at least one event of type 51922 has been received.
        assertTrue("launch events uploaded", passUntil(() -> !events(51922).isEmpty()));
        return start.get();
    }

    // ---------------------------------------------------------------- start

    @Test
    public void theTrackerStartsWithTheAppAndUploadsTheLaunchAndAppDetails() throws Exception {
        launch(Start.class);
        Map<String, Object> launchEvent = events(51856).get(0);
        assertEquals(100002, number(launchEvent, "launch_type"));
        assertEquals(100006, number(launchEvent, "crash_detection"));
        assertEquals(SmsModel.getIgpCode(), data(launchEvent).get("igp_code"));
        assertEquals(SmsModel.getIgpCode(), data(events(51922).get(0)).get("igp_code"));
        // The first message's envelope must carry the device id the server issued, the
        // carrier-based anonymous id, the game identifier and the tracker's ggi as a string.
        Map<String, Object> message = server.messages().get(0);
        assertEquals("the server's device id", "1000000001", message.get("gdid"));
        assertEquals("anonymous:" + SmsModel.carrierIconName, message.get("anon_id"));
        assertEquals(SmsModel.getGameIdentifier(), message.get("client_id"));
        assertEquals("" + TrackingManager.getGgi(), message.get("ggid"));
    }

    private void tap(int id) throws InterruptedException {
        // Uses Start.instance rather than start.get(), so taps reach whichever Start is current. A
        // missing view fails with the resource's entry name as the message.
        Activity current = Start.instance;
        assertNotNull(app.getResources().getResourceEntryName(id), current.findViewById(id));
        current.findViewById(id).performClick();
        // The 200 ms pass lets the click's posted work and any screen change run before the next
        // step.
        pass(200);
    }

    private void tap(String label) throws InterruptedException {
        // Searches the whole window from the decor view, so dialogs or layouts set in place of the
        // content are found too.
        View view = withText(Start.instance.getWindow().getDecorView(), label);
        assertNotNull("button " + label, view);
        view.performClick();
        pass(200);
    }

    private static View withText(View view, String label) {
        // Depth-first search for the first visible TextView whose text matches ignoring case.
        // Buttons extend TextView, so buttons match. Only the view's own visibility is checked, so
        // a visible child of a hidden parent can still be found.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().equalsIgnoreCase(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForMenu() throws InterruptedException {
        // the two logo screens go by first, three seconds each of real time (a java.util.Timer)
        for (int i = 0; i < 100 && SmsModel.currentLayoutId != R.layout.layout_loading
                && Start.instance.findViewById(R.id.text_view_trials_messasge) == null; i++) {
            // Real 100 ms sleeps are used here because the logo timer runs on real time, not on
            // the looper. The loop gives up after about 10 s.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Whether the loop stopped on the loading layout or timed out, the menu's view must still
        // appear within another 40 s of looper time.
        assertTrue("main menu", passUntil(() -> Start.instance.findViewById(R.id.text_view_trials_messasge) != null));
    }

    /** The first uploaded event of a type whose data has the value, or null. */
    private Map<String, Object> event(int type, String key, long value) {
        for (Map<String, Object> event : events(type)) {
            // Events without the key, or with a non-numeric value under it, are skipped; only the
            // first match is returned.
            if (data(event).get(key) instanceof Number && number(event, key) == value) {
                return event;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the SMS screens

    @Test
    public void theSmsScreensReportScreenChangesTheTrialAndThePrice() throws Exception {
        launch(Start.class);
        waitForMenu();
        // main menu -> country selection -> buy menu
        tap(R.id.button_get_the_game);
        tap("Mexico");
        // what an unlock reports, on the buy menu's profile
        TrackingEvents.sendPriceEvent();
        // Two backs lead from the buy menu, through country selection, to the main menu, where the
        // demo button is.
        tap(R.id.sk_back_button);
        tap(R.id.sk_back_button);
        // the demo starts: its trial is counted
        tap(R.id.button_play_demo);
        // Waits for all three uploads together, because they come from different steps and arrive
        // in no fixed order.
        assertTrue(passUntil(() -> event(51909, "screen_to", 205774) != null && !events(205737).isEmpty()
                && !events(51806).isEmpty()));
        // The screen events chain together: the arrival at 205776 came from 207845, and the later
        // arrival at 205774 came from 205776.
        assertEquals(207845, number(event(51909, "screen_to", 205776), "screen_from"));
        assertEquals(205776, number(event(51909, "screen_to", 205774), "screen_from"));
        assertEquals(1, number(events(205737).get(0), "trials_number"));
        // The price event comes from the earlier sendPriceEvent call made on the buy menu after
        // Mexico was chosen, hence the MXN currency and the 15.0 price.
        Map<String, Object> price = data(events(51806).get(0));
        assertEquals("MXN", price.get("currency_code"));
        assertEquals(15.0, ((Number) price.get("price_paid")).doubleValue(), 0.001);
        assertEquals(193703L, ((Number) price.get("purchase_location")).longValue());
        // the store certificate travels encrypted and decrypts to what was sent
        assertEquals(TrackingEvents.ownerId, TrackingManager.getInstance().decryptValue((String) price.get("store_certificate")));
    }

    /** Start as a full build with the age gate on. */
    public static class AgeGateStart extends Start {
        /**
         * Cached so every getResources call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // The wrapper reuses the base assets, metrics and configuration. It changes only
                // getBoolean, returning true for the two ids and delegating everything else, even
                // though one of them is an integer resource.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        return id == R.bool.use_age_gate || id == R.integer.isFullGame || super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void theAgeGateReportsTheUsersAgeAndGender() throws Exception {
        launch(AgeGateStart.class);
        // The age screen is built by the app after launch, so the test waits for its field rather
        // than looking for it at once.
        assertTrue(passUntil(() -> Start.instance.findViewById(R.id.editText_Age) != null));
        ((EditText) Start.instance.findViewById(R.id.editText_Age)).setText("25");
        ((CheckBox) Start.instance.findViewById(R.id.chk_Female)).performClick();
        tap(R.id.button_accept);
        assertTrue(passUntil(() -> !events(187101).isEmpty()));
        // The entered age arrives as is, and the female checkbox is reported as the code 212302.
        assertEquals(25, number(events(187101).get(0), "user_age"));
        assertEquals(212302, number(events(187101).get(0), "user_gender"));
    }

    // ---------------------------------------------------------------- the promotion screens

    @Test
    public void thePromotionScreensReachTheServerThroughNotifier() throws Exception {
        launch(Start.class);
        // the promotion screens, as IgpLauncher opens them
        Intent intent = new Intent(app, IGPLoading.class).putExtra("language", 0).putExtra("isPortrait", true)
                .putExtra("hasWelcomePage", false);
        // setup() drives the activity through its full create-to-resume lifecycle, just as the
        // launcher would.
        Robolectric.buildActivity(IGPLoading.class, intent).setup();
        assertTrue(passUntil(() -> event(51909, "screen_to", 216525) != null));
        Map<String, Object> visit = data(event(51909, "screen_to", 216525));
        // The promotion screen's arrival records the screen it came from and IGP.trackingCode as
        // its type.
        assertEquals(238556L, ((Number) visit.get("screen_from")).longValue());
        assertEquals(com.solsatra.android2d.igp.IGP.trackingCode, visit.get("igp_type"));
    }

    @Test
    public void whileTheGameOrThePromotionScreensAreInFrontEventsAreUploaded() throws Exception {
        launch(Start.class);
        waitForMenu();
        // the wrapper hands over to the game, the game to the promotion screens
        start.pause();
        // The game is a separate activity taken from SmsWrapperTest. It is resumed while Start is
        // paused, so uploads must continue with the wrapper in the background.
        ActivityController<SmsWrapperTest.Game> game = Robolectric.buildActivity(SmsWrapperTest.Game.class).setup();
        // A stage event shows up on the server as type 205737 with trials_number equal to the
        // stage passed.
        TrackingEvents.sendStageEvent(4);
        assertTrue(passUntil(() -> event(205737, "trials_number", 4) != null));
        game.pause();
        Intent intent = new Intent(app, IGPLoading.class).putExtra("language", 0).putExtra("isPortrait", true)
                .putExtra("hasWelcomePage", false);
        Robolectric.buildActivity(IGPLoading.class, intent).setup();
        assertTrue(passUntil(() -> event(51909, "screen_to", 216525) != null));
    }

    // ---------------------------------------------------------------- offline

    @Test
    public void eventsMadeOfflineAreKeptAndSentWhenTheServerIsBack() throws Exception {
        launch(Start.class);
        waitForMenu();
        // The port is read after the last colon of base(), so the restarted server matches the URL
        // that NetworkConfig still holds.
        int port = Integer.parseInt(server.base().substring(server.base().lastIndexOf(':') + 1));
        // Stopping the server before tapping makes the demo's trial event fail to upload, so it
        // must be kept on disk.
        server.stop();
        tap(R.id.button_play_demo);
        assertTrue("kept in the tracker's files", passUntil(() -> stored("trials_number")));
        // After 5 s of failed sending the event must still be stored, so a failed retry does not
        // discard it.
        pass(5000);
        assertTrue(stored("trials_number"));
        server = TrackServer.start(port);
        assertTrue(passUntil(() -> !events(205737).isEmpty()));
        // Once the server is back, the same event is delivered with its original trial count.
        assertEquals(1, number(events(205737).get(0), "trials_number"));
    }

    private boolean stored(String text) {
        for (String name : app.fileList()) {
            // Only files named with the GLOT_ prefix are read. Their bytes are decoded with the
            // platform charset and searched as plain text.
            byte[] content = name.startsWith("GLOT_") ? GlotUtils.readFileFromInternalStorage2(name) : null;
            if (content != null && new String(content).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theServersStatusCodesAreRetriedDroppedOrBlockSending() throws Exception {
        launch(Start.class);
        // 995 (batch storage refused): kept and sent again until accepted
        server.setUploadStatus(995);
        TrackingEvents.sendStageEvent(4);
        // Three seconds under status 995 must deliver nothing, and the event is kept for later.
        pass(3000);
        assertTrue(events(205737).isEmpty());
        server.setUploadStatus(200);
        assertTrue(passUntil(() -> event(205737, "trials_number", 4) != null));
        // 992 (blocked by admin, erase): dropped, and nothing is sent any more
        server.setUploadStatus(992);
        TrackingEvents.sendStageEvent(5);
        // The tracker must set remoteDisabled after status 992, and the stage-5 event is not
        // delivered.
        assertTrue(passUntil(() -> TrackingManager.getInstance().remoteDisabled));
        server.setUploadStatus(200);
        // With the server accepting again, stage 6 must still not arrive within 35 s, leaving only
        // the stage-4 event counted.
        TrackingEvents.sendStageEvent(6);
        pass(35000);
        assertEquals(1, events(205737).size());
    }

    // ---------------------------------------------------------------- pause, resume, exit

    /** A new process: the tracker's statics start over, its files stay. */
    private void newProcess() {
        // Clearing the singletons and the device-id flags makes the next launch behave like a
        // fresh process, while the app's files stay in place.
        ReflectionHelpers.setStaticField(TrackingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.solsatra.android2d.core.Notifier.class, "instance", null);
        GlobalDeviceIdManager.initialized = false;
        GlobalDeviceIdManager.requesting = false;
    }

    @Test
    public void pauseResumeAndExitSaveAndRestoreTheSession() throws Exception {
        launch(Start.class);
        waitForMenu();
        start.pause();
        // Five seconds in the background must be reported as 1 minute, so the time is rounded up
        // to the next whole minute.
        pass(5000);
        start.resume();
        assertTrue(passUntil(() -> event(51856, "launch_type", 100004) != null));
        // The resume starts a second session, so the session count is held across pause and
        // resume.
        assertEquals(2, number(event(51856, "launch_type", 100004), "ses_id"));
        assertEquals("the time in the background, in minutes rounded up", 1, number(event(51856, "launch_type", 100004), "time_between_sessions"));
        tap(R.id.button_exit);
        newProcess();
        // A minute passes between the clean exit and the relaunch, and the relaunch reports it as
        // 1 minute.
        pass(60000);
        launch(Start.class);
        assertTrue(passUntil(() -> event(51856, "launch_type", 100003) != null));
        Map<String, Object> relaunch = event(51856, "launch_type", 100003);
        assertEquals("a clean exit", 100006, number(relaunch, "crash_detection"));
        // The session number keeps counting from the saved files across the simulated process
        // restart.
        assertEquals(3, number(relaunch, "ses_id"));
        assertEquals(1, number(relaunch, "time_between_sessions"));
    }

    @Test
    public void anAppThatEndedWithoutExitIsReportedAsACrash() throws Exception {
        launch(Start.class);
        // No exit is tapped before the restart, so the next launch must find the previous session
        // unclosed and report code 100005.
        newProcess();
        launch(Start.class);
        assertTrue(passUntil(() -> event(51856, "crash_detection", 100005) != null));
    }
}
