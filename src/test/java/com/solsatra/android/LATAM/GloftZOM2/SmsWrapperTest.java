/*
 * Drives the demo and unlock wrapper through its launcher activity under Robolectric. setUp fakes
 * a ready SIM in Mexico and starts a local UnlockServer fed with the app's own profiles asset,
 * pointing the profile and billing URLs at it. The helpers launch activities, advance real and
 * looper time together, find views by id or label, tap them, and pop the activities the wrapper
 * asked to start. The tests follow the menu's flows: profile loading and its fallbacks, logos, the
 * demo and its trial count, country and carrier choice, the SMS purchase, the billing check, a
 * refused permission, code entry, and the build switches for the disclaimer, the piracy check and
 * the age gate.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.wrapper.GamePermission;
import com.solsatra.android.wrapper.J2meTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MidletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unlockserver.UnlockServer;

/**
 * The demo / unlock wrapper from its launcher activity, Start, on a Mexican SIM (Telcel, 334020),
 * with the profile and purchase servers played by the stand-in of stubs/unlockserver.
 */
@RunWith(J2meTestRunner.SandboxPerTest.class)
public class SmsWrapperTest {

    /** The game activity: it is the activity the demo's end comes back from. */
    public static class Game extends MidletActivity {
        /**
         * All three MIDlet callbacks do nothing; the tests only need an activity of this class to
         * be resumed and paused while the demo's time runs.
         */
        @Override
        protected void startApp() {
        }

        @Override
        protected void pauseApp() {
        }

        @Override
        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Start with some boolean settings of the build changed (the disclaimer, the age gate). */
    public static class ConfiguredStart extends Start {
        /**
         * Maps a resource id to the value getBoolean returns, and ids absent from it keep the
         * build's value. It is static, so Start reads whatever a test put in before the launch.
         */
        static final Map<Integer, Boolean> settings = new HashMap<Integer, Boolean>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once per activity and then reused, so every lookup goes through the same
            // override. It shares the real assets, display metrics and configuration.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        Boolean value = settings.get(id);
                        return value != null ? value : super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private UnlockServer server;
    private Activity current;

    @Before
    public void setUp() throws Exception {
        // The SIM and the network both report the same operator code and country.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("334020");
        shadowOf(tm).setSimOperatorName("Telcel");
        shadowOf(tm).setSimCountryIso("mx");
        shadowOf(tm).setNetworkOperator("334020");
        shadowOf(tm).setNetworkOperatorName("Telcel");
        shadowOf(tm).setNetworkCountryIso("mx");
        List<String> profiles = new ArrayList<String>();
        // Each line of the profiles asset becomes one profile the server can answer with.
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("profiles"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            profiles.add(line);
        }
        // Port 0 picks a free port. Both wrapper URLs are static fields and are pointed at this
        // server before any activity starts.
        server = new UnlockServer(profiles, 0);
        CarrierModel.PROFILE_URL = server.url() + "android_2d.php";
        Start.billingUrl = server.url() + "billing.php";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** Lets ms pass: the clock and the main looper advance in small slices, the app's threads run. */
    private static void pass(long ms) throws InterruptedException {
        // Advances in slices of at most 20 ms, so pass(50) sleeps and idles 20, then 20, then 10.
        // Sleeping gives the app's threads real time, and idling runs the looper tasks due within
        // the same span of simulated time.
        for (long left = ms; left > 0; left -= 20) {
            Thread.sleep(Math.min(20, left));
            ShadowLooper.idleMainLooper(Math.min(20, left), TimeUnit.MILLISECONDS);
        }
    }

    private ActivityController<? extends Start> controller;

    /** Starts the activity; its window gets the focus unless a dialog came up over it. */
    private Start launch(Class<? extends Start> cls, Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(cls, intent);
        // Runs the full lifecycle up to visible and top-resumed, as a real launch goes.
        controller.create().start().postCreate(null).resume().visible().topActivityResumed(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog would hold the focus, so the window gets it only when none is up. A
        // test with a dialog gives the focus later by hand.
        if (dialog == null || !dialog.isShowing()) {
            controller.windowFocusChanged(true);
        }
        current = controller.get();
        return controller.get();
    }

    /** Launches Start and waits until the logos and the loading screen are over. */
    private Start launchToMenu() throws InterruptedException {
        Start start = launch(Start.class, new Intent(app, Start.class));
        // The trials message marks the menu; the loop then waits up to 100 × 50 ms = 5 s for
        // SmsModel.isLoadingShown.
        waitFor(R.id.text_view_trials_messasge);
        // the menu shows while the profiles still load
        for (int i = 0; i < 100 && !SmsModel.isLoadingShown; i++) {
            pass(50);
        }
        return start;
    }

    private void waitFor(int id) throws InterruptedException {
        // Waits up to 200 slices of 50 ms, 10 s in all, for the view to appear in the current
        // activity. The failure message names the view by its resource entry name.
        for (int i = 0; i < 200 && current.findViewById(id) == null; i++) {
            pass(50);
        }
        assertNotNull("screen with view " + app.getResources().getResourceEntryName(id), current.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View view = current.findViewById(id);
        // A missing view counts as not shown, so the check on a screen without it returns false
        // instead of throwing.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void tap(int id) throws InterruptedException {
        // Fails the test when the view isn't visible, then lets 100 ms pass for the work the click
        // starts.
        assertTrue(app.getResources().getResourceEntryName(id) + " shown", shown(id));
        current.findViewById(id).performClick();
        pass(100);
    }

    private void tap(String label) throws InterruptedException {
        View view = withText(current.getWindow().getDecorView(), label);
        assertNotNull("button " + label, view);
        view.performClick();
        pass(100);
    }

    /**
     * Searches the view tree depth-first for a visible TextView, buttons included, whose text
     * equals the label ignoring case. The first match in child order wins.
     */
    private static View withText(View view, String label) {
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

    /** The next activity Start asked for, or null. */
    private Intent started() {
        // Robolectric hands out started intents one at a time and drops each one it returns, so
        // every call gives the next intent.
        return shadowOf(current).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- launch

    @Test
    public void launchLoadsTheProfileFromTheServerAndShowsTheTrialsLeft() throws Exception {
        launchToMenu();
        // A fresh install gets three trials, with play demo and buy offered and no code entry
        // until an SMS was sent.
        assertTrue(text(R.id.text_view_trials_messasge), text(R.id.text_view_trials_messasge).contains("Trials left: 3"));
        assertTrue(shown(R.id.button_play_demo));
        assertTrue(shown(R.id.button_get_the_game));
        assertFalse(shown(R.id.button_insert_code));
        // The first request the server saw is the profile request, which carries the SIM operator
        // and the unlock profile type.
        String request = server.requests().get(0);
        assertTrue(request, request.contains("sim_operator=334020") && request.contains("ptype=unlock"));
        // The type here is "1"; when the profiles come from the assets in the next test it is "0".
        assertEquals("1", Start.getProfileType());
        assertEquals("1", SmsModel.profileManager.getCurrentProfile().getProperty(0));
    }

    @Test
    public void launchFallsBackToTheCachedProfileThenToTheAssets() throws Exception {
        // first launch with the server: the answer is cached
        launchToMenu();
        current.finish();
        // then without it: the cached profile
        server.stop();
        launchToMenu();
        // With the cache as the source, only the one cached profile is loaded.
        assertEquals(1, SmsModel.profileManager.getProfileList().size());
        assertEquals("1", SmsModel.profileManager.getCurrentProfile().getProperty(0));
        current.finish();
        // without a cache either: the profiles of the assets, all four of them
        app.getSharedPreferences("SMSWrapperPreferences", Context.MODE_PRIVATE).edit().remove("PREFERENCES_CACHED_PROFILE334020").commit();
        // The cached answer was stored under a key ending in the operator code from setUp. With
        // that key removed, this launch has only the assets to go on.
        launchToMenu();
        // Type "0" and all four profiles from the asset.
        assertEquals("0", Start.getProfileType());
        assertEquals(4, SmsModel.profileManager.getProfileList().size());
    }

    @Test
    public void theOperatorAndThePublisherLogosShowForThreeSecondsEach() throws Exception {
        launch(Start.class, new Intent(app, Start.class));
        assertNotNull(((ImageView) current.findViewById(R.id.operator_logo)).getDrawable());
        // 3100 ms, just over three seconds, moves from the operator logo to the second logo
        // layout, and the same again moves on to loading.
        pass(3100);
        assertEquals(R.layout.layout_gameloftlogo, SmsModel.currentLayoutId);
        pass(3100);
        assertEquals(R.layout.layout_loading, SmsModel.currentLayoutId);
    }

    // ---------------------------------------------------------------- play demo

    @Test
    public void playDemoStartsTheGameAndItsEndWhileInFrontShowsTheDemoEndedScreen() throws Exception {
        Start start = launchToMenu();
        tap(R.id.button_play_demo);
        Intent demo = started();
        assertEquals(StartGame.class.getName(), demo.getComponent().getClassName());
        assertEquals("demo", demo.getStringExtra("IS_DEMO"));
        assertTrue(start.isFinishing());
        // The stored demo attempts are encoded; decoded after one demo they read 2.
        assertEquals(2, AppUtils.decodeAttempts(AppUtils.getPrefInt("PREFERENCES_DEMO_ATTEMPTS", 0)));
        // the launcher hands the demo on to the game activity
        StartGame launcher = Robolectric.buildActivity(StartGame.class, demo).setup().get();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the game activity is started", game);
        assertEquals(GloftZOM2.class.getName(), game.getComponent().getClassName());
        assertEquals("demo", game.getStringExtra("IS_DEMO"));

        // the game runs the demo; its time (60 s) runs only while the game is in front, then the
        // wrapper comes back
        ActivityController<Game> running = Robolectric.buildActivity(Game.class).setup();
        current = running.get();
        // The demo lasts 60 s. Here 30 000 ms pass in front and 40 000 ms pass paused, which must
        // not count. Another 29 000 in front makes 59 000, with no return yet, and 1 500 more
        // passes 60 000, so the wrapper is started again.
        pass(30000);
        running.pause();
        pass(40000);
        assertNull(started());
        running.resume();
        pass(29000);
        assertNull(started());
        pass(1500);
        Intent back = started();
        assertNotNull("the wrapper is brought back", back);
        assertEquals(Start.class.getName(), back.getComponent().getClassName());
        // Launching Start with the returning intent shows the demo-ended screen, with buy still
        // offered and play demo hidden.
        launch(Start.class, back);
        waitFor(R.id.textView_demo_ended);
        assertEquals(app.getString(R.string.MAINTEXT_DEMO_ENDED), text(R.id.textView_demo_ended));
        assertTrue(shown(R.id.button_get_the_game));
        assertFalse(shown(R.id.button_play_demo));
    }

    @Test
    public void withNoTrialsLeftPlayDemoIsGone() throws Exception {
        // Each launch shows one trial fewer, 3, 2 and then 1. Popping each demo intent keeps the
        // next check clean.
        for (int trial = 3; trial > 0; trial--) {
            launchToMenu();
            assertTrue(text(R.id.text_view_trials_messasge).contains("Trials left: " + trial));
            tap(R.id.button_play_demo);
            assertNotNull(started());
        }
        launchToMenu();
        // At zero the message changes and play demo is hidden.
        assertEquals("No more trials left.", text(R.id.text_view_trials_messasge));
        assertFalse(shown(R.id.button_play_demo));
        assertTrue(shown(R.id.button_get_the_game));
    }

    // ---------------------------------------------------------------- get the game

    @Test
    public void getTheGameChoosesCountryAndCarrierAndShowsPriceAndLegalText() throws Exception {
        // without the server the profiles of all countries come from the assets
        server.stop();
        launchToMenu();
        tap(R.id.button_get_the_game);
        // the SIM's country first, the others behind "Others"
        assertNotNull(withText(current.getWindow().getDecorView(), "Mexico"));
        // Others hides the SIM's country and lists the remaining countries.
        tap("Others");
        assertNull(withText(current.getWindow().getDecorView(), "Mexico"));
        tap("Brasil");
        // the SIM is not on a Brazilian network: the carrier is asked
        assertNotNull(withText(current.getWindow().getDecorView(), "Claro"));
        // The SIM's carrier is not in the chosen country, so the carrier picked here sets the
        // price and the legal text.
        tap("Vivo");
        assertTrue(text(R.id.textView_cost_warning), text(R.id.textView_cost_warning).contains("BRL 4.99"));
        assertTrue(shown(R.id.button_get_the_game_confirmed));
        tap(R.id.button_legal);
        assertTrue(text(R.id.textView_legal_text).contains("charged by Vivo"));
        // Back returns from the legal text to the price screen, and exit finishes the wrapper.
        tap(R.id.sk_back_button);
        assertTrue(shown(R.id.textView_cost_warning));
        tap(R.id.button_exit);
        assertTrue(current.isFinishing());
    }

    // ---------------------------------------------------------------- buy

    @Test
    public void buySendsTheSmsAndAFailedSendShowsTheFailedScreen() throws Exception {
        // SEND_SMS is granted up front, so confirming the purchase leads to the sender and not to
        // the permission request.
        shadowOf(app).grantPermissions("android.permission.SEND_SMS");
        Start start = launchToMenu();
        // the server gave the profile of the SIM's carrier: straight to the buy menu
        tap(R.id.button_get_the_game);
        assertTrue(text(R.id.textView_cost_warning).contains("MXN 15.00"));
        tap(R.id.button_get_the_game_confirmed);
        pass(300);
        Intent send = started();
        // The sender activity receives the chosen profile's server number as an extra.
        assertEquals(SMSSender.class.getName(), send.getComponent().getClassName());
        assertEquals("26262", send.getStringExtra("SMS_SERVER_NUMBER"));

        // SMSSender hands the SMS to SmsManager; no delivery report comes, so it gives up after 40 s
        ActivityController<SMSSender> sender = Robolectric.buildActivity(SMSSender.class, send).setup().windowFocusChanged(true);
        // The sender runs with window focus, and half a second later the shadow SmsManager holds
        // its message.
        pass(500);
        SmsManager sms = SmsManager.getDefault();
        assertEquals("26262", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        // The message text is a fixed prefix followed by the device's unique code from
        // preferences.
        assertEquals("ZOM2 " + AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE"), shadowOf(sms).getLastSentTextMessageParams().getText());
        // the sending screen on show counts the seconds down
        pass(1000);
        String sending = ((TextView) sender.get().findViewById(R.id.text_view_country_selection_caption)).getText().toString();
        // About 1.5 s after the send, the caption reads the sending text, a line break, and a
        // count starting at 3.
        assertTrue(sending, sending.startsWith(app.getString(R.string.MAINTEXT_SENDING_SMS) + "\n3"));
        // 41 000 ms more goes past the 40 s limit, and the sender finishes with result code 2.
        pass(41000);
        assertTrue(sender.get().isFinishing());
        assertEquals(2, shadowOf(sender.get()).getResultCode());
        // The sender's result is handed to Start by hand, and confirming the failure dialog leads
        // to the try-again screen.
        shadowOf(start).receiveResult(send, 2, null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(shown(R.id.button_sms_try_again));
        assertTrue(shown(R.id.button_exit));
        // The failed send leaves the sent flag unset, so code entry is not offered.
        assertFalse(AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false));
    }

    @Test
    public void thePurchaseCheckAnswersUnpaidAndAWrongCodeFromItUnlocksNothing() throws Exception {
        Start start = launchToMenu();
        tap(R.id.button_get_the_game);
        // The billing request is started directly, and the server's default answer, unpaid, brings
        // up the try-again button within 5 s.
        start.startBillingRequest();
        for (int i = 0; i < 100 && !shown(R.id.button_sms_try_again); i++) {
            pass(50);
        }
        assertTrue(shown(R.id.button_sms_try_again));
        String request = server.requests().get(server.requests().size() - 1);
        // The last request is the billing check, whose body starts with the purchase tag and the
        // device's unique code.
        assertTrue(request, request.startsWith("b=unlockpurchase|" + AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE")));

        // a server that says paid, with a code that is not this device's, unlocks nothing either
        server.answerPaid("000000");
        tap(R.id.button_sms_try_again);
        start.startBillingRequest();
        // After 2 s for the second check, the code that does not match the device has kept the
        // game locked.
        pass(2000);
        assertTrue(shown(R.id.button_sms_try_again));
        assertFalse(AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false));
    }

    @Test
    public void afterTheSmsPermissionIsDeniedBuyAsksForItAgain() throws Exception {
        launchToMenu();
        tap(R.id.button_get_the_game);
        tap(R.id.button_get_the_game_confirmed);
        // Without the permission, confirming starts the permission activity; it is looked for over
        // up to 100 × 20 ms = 2 s.
        Intent asking = null;
        for (int i = 0; i < 100 && asking == null; i++) {
            pass(20);
            asking = started();
        }
        assertEquals(GamePermission.class.getName(), asking.getComponent().getClassName());
        // Next, the user denies, then goes on without it
        ActivityController<GamePermission> permission = Robolectric.buildActivity(GamePermission.class, asking).setup();
        // The first dialog's positive button goes on to the request. The denial is then fed in
        // with the rationale flag set, and -1 is PackageManager.PERMISSION_DENIED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.SEND_SMS", true);
        permission.get().onRequestPermissionsResult(1, new String[] {"android.permission.SEND_SMS"}, new int[] {-1});
        pass(100);
        // The second dialog's positive button goes on without the permission, which finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(permission.get().isFinishing());
        permission.pause().stop().destroy();
        pass(500);
        // Drains every intent started in the meantime; none of them may be the SMS sender.
        for (Intent next; (next = started()) != null; ) {
            assertFalse("no SMS without the permission", String.valueOf(next.getComponent()).contains("SMSSender"));
        }
        // Confirming again must start the permission activity a second time.
        tap(R.id.button_get_the_game_confirmed);
        pass(300);
        assertEquals(GamePermission.class.getName(), started().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- insert code

    @Test
    public void aWrongAndAnEmptyCodeShowTheWrongCodeMessage() throws Exception {
        // an unlock SMS was sent earlier: the menu offers to insert its code
        AppUtils.setContext(app);
        // The flag is set before launch so the menu shows the insert-code button.
        AppUtils.setPref("PREFERENCES_SMS_WAS_SENT", true);
        launchToMenu();
        // The help screen is opened and left first, so code entry is reached from the menu once
        // again.
        tap(R.id.button_help);
        assertTrue(shown(R.id.text_view_help));
        tap(R.id.sk_back_button);
        tap(R.id.button_insert_code);
        waitFor(R.id.editText_input_code);
        assertFalse(shown(R.id.textView_wrong_code));
        ((EditText) current.findViewById(R.id.editText_input_code)).setText("123456");
        tap(R.id.button_confirm_code);
        // The code is rejected: the message shows and the confirm button is relabelled.
        assertTrue(shown(R.id.textView_wrong_code));
        assertEquals("Wrong code. Try again.", text(R.id.textView_wrong_code));
        assertEquals("Try again", text(R.id.button_confirm_code));
        ((EditText) current.findViewById(R.id.editText_input_code)).setText("");
        // An empty code gets the same message and unlocks nothing.
        tap(R.id.button_confirm_code);
        assertTrue(shown(R.id.textView_wrong_code));
        assertFalse(AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false));
    }

    // ---------------------------------------------------------------- disclaimer, age gate

    @Test
    public void theDisclaimerAskedByTheBuildMustBeAgreedTo() throws Exception {
        // The setting stays in the static map for every ConfiguredStart launched later in this
        // test.
        ConfiguredStart.settings.put(R.bool.use_show_popup_disclaimer_agreement, true);
        // disagree: the wrapper closes
        launch(ConfiguredStart.class, new Intent(app, ConfiguredStart.class));
        pass(200);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        // The negative button finishes the activity.
        disclaimer.findViewById(R.id.btn_dialog_negative).performClick();
        pass(100);
        assertTrue(current.isFinishing());
        // agree: on to the main menu, and the question is not asked again
        launch(ConfiguredStart.class, new Intent(app, ConfiguredStart.class));
        pass(200);
        disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) disclaimer.findViewById(R.id.tv_dialog_message_content)).getText().toString().contains("you agree"));
        disclaimer.findViewById(R.id.btn_dialog_positive).performClick();
        // The dialog was up at launch, so launch gave no focus; it is given now that the dialog is
        // gone.
        controller.windowFocusChanged(true);
        waitFor(R.id.text_view_trials_messasge);
        assertFalse(disclaimer.isShowing());
        current.finish();
        launch(ConfiguredStart.class, new Intent(app, ConfiguredStart.class));
        // The latest dialog is still the earlier one: agreeing is remembered, and no new dialog is
        // made.
        assertTrue(ShadowDialog.getLatestDialog() == disclaimer);
        waitFor(R.id.text_view_trials_messasge);
    }

    @Test
    public void withThePiracyCheckOnTheRefusingLicenceServiceStopsTheWrapper() throws Exception {
        ConfiguredStart.settings.put(R.integer.is_use_piracy, true);
        launch(ConfiguredStart.class, new Intent(app, ConfiguredStart.class));
        // After three seconds with the check on, no menu view has appeared and the server has had
        // no request at all.
        pass(3000);
        assertNull(current.findViewById(R.id.text_view_trials_messasge));
        assertNull(current.findViewById(R.id.button_play_demo));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void theAgeGateOfAFullBuildWantsAnAgeAndAGender() throws Exception {
        ConfiguredStart.settings.put(R.bool.use_age_gate, true);
        ConfiguredStart.settings.put(R.integer.isFullGame, true);
        launch(ConfiguredStart.class, new Intent(app, ConfiguredStart.class));
        waitFor(R.id.editText_Age);
        // no gender: the wrong-age screen
        ((EditText) current.findViewById(R.id.editText_Age)).setText("25");
        // An age with no gender is refused: the wrong-age screen comes up, and its button returns
        // to the form.
        tap(R.id.button_accept);
        waitFor(R.id.txt_wrong_age);
        tap(R.id.button_wrong_age);
        waitFor(R.id.editText_Age);
        ((EditText) current.findViewById(R.id.editText_Age)).setText("25");
        ((CheckBox) current.findViewById(R.id.chk_Female)).performClick();
        // With an age and a gender, the full game is started straight away, and the age is stored.
        tap(R.id.button_accept);
        Intent game = started();
        assertNotNull("the full game starts", game);
        assertEquals(25, com.solsatra.android.wrapper.WrapperUtils.getAge(false));
    }
}
