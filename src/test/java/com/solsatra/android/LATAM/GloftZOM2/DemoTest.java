/*
 * Plays the game's demo from the wrapper's own menu and checks how it ends. setUp gives the
 * telephony shadow a ready SIM with matching SIM and network operator values, then starts an
 * UnlockServer built from the lines of the profiles asset and points the carrier and billing URLs
 * at it. playDemo launches Start, clicks Play demo and replays each recorded start intent by hand
 * through StartGame into GloftZOM2, leaving the game in play in demo mode. The test then advances
 * the looper clock past the demo's length and follows the intent back to Start's demo-ended
 * screen. tearDown stops the server after each test.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.solsatra.android.wrapper.J2meTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MidletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unlockserver.UnlockServer;

/**
 * The demo played from the wrapper in the game itself: Start's menu, Play demo, the
 * launcher, then the game activity with IS_DEMO, on the SIM and stand-in servers of
 * SmsWrapperTest (each test in a sandbox of its own).
 */
@RunWith(J2meTestRunner.SandboxPerTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DemoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Matches the 800x480 mdpi configuration, so each frame draws the whole decor view into it,
     * and the last frame's pixels stay there until the next draw.
     */
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
    /**
     * Created in setUp and stopped in tearDown; it must exist before Start is launched, because
     * the URLs below point at it.
     */
    private UnlockServer server;
    /**
     * The Start activity that launch built most recently; waitFor and playDemo look up views only
     * in this one.
     */
    private Activity current;
    /**
     * Null until playDemo builds it; frames and press dereference it, so they must not run before
     * playDemo.
     */
    private ActivityController<GloftZOM2> game;

    @Before
    public void setUp() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM and network sides get the same operator values, so code that reads either one
        // sees the same carrier.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("334020");
        shadowOf(tm).setSimOperatorName("Telcel");
        shadowOf(tm).setSimCountryIso("mx");
        shadowOf(tm).setNetworkOperator("334020");
        shadowOf(tm).setNetworkOperatorName("Telcel");
        shadowOf(tm).setNetworkCountryIso("mx");
        List<String> profiles = new ArrayList<String>();
        // The asset holds one profile per line, and the server gets them in file order.
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("profiles"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            profiles.add(line);
        }
        server = new UnlockServer(profiles, 0);
        // These are static fields, so they must be set before Start is created, and they keep
        // these values for the rest of the sandbox.
        CarrierModel.PROFILE_URL = server.url() + "android_2d.php";
        Start.billingUrl = server.url() + "billing.php";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Lets ms pass: the clock and the main looper advance in small slices, the app's threads run.
    private static void pass(long ms) throws InterruptedException {
        // The real sleep gives the app's own threads time to run, while the idle moves the looper
        // clock by the same amount; pass(50) runs slices of 20, 20 and 10 ms.
        for (long left = ms; left > 0; left -= 20) {
            Thread.sleep(Math.min(20, left));
            ShadowLooper.idleMainLooper(Math.min(20, left), TimeUnit.MILLISECONDS);
        }
    }

    // Lets a long time pass for the clock and the main looper, a second at a time.
    private static void skip(long ms) {
        // There is no sleep here, so only work posted to the main looper runs; skip(59000) is 59
        // idles of one second each.
        for (long left = ms; left > 0; left -= 1000) {
            ShadowLooper.idleMainLooper(Math.min(1000, left), TimeUnit.MILLISECONDS);
        }
    }

    private void launch(Intent intent) {
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class, intent);
        // Takes Start through the whole lifecycle to resumed, top and focused, as a real launch
        // would, before the test reads its views.
        controller.create().start().postCreate(null).resume().visible().topActivityResumed(true);
        controller.windowFocusChanged(true);
        current = controller.get();
    }

    private void waitFor(int id) throws InterruptedException {
        // Polls up to 200 times at 50 ms each, about 10 s of clock in all; the assert below fails
        // if the view never appears.
        for (int i = 0; i < 200 && current.findViewById(id) == null; i++) {
            pass(50);
        }
        assertNotNull(current.findViewById(id));
    }

    // The game's frames, drawn as its window draws them.
    private void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // The pause between draws lets the game's other threads move on before the next frame
            // is drawn.
            Thread.sleep(20);
            game.get().getWindow().getDecorView().draw(new Canvas(screen));
        }
    }

    private void press(int code) throws Exception {
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // A frame after each event lets the game see the key go down and come up on separate
        // frames.
        frames(1);
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(1);
    }

    // Start's menu, Play demo, and the game activity the launcher starts, in play.
    private void playDemo() throws Exception {
        launch(new Intent(app, Start.class));
        waitFor(R.id.text_view_trials_messasge);
        // Waits up to 100 polls for the loading flag, but does not assert on it; the click below
        // goes ahead either way.
        for (int i = 0; i < 100 && !SmsModel.isLoadingShown; i++) {
            pass(50);
        }
        current.findViewById(R.id.button_play_demo).performClick();
        pass(100);
        // Robolectric only records a started activity, so the test reads each intent and builds
        // the next activity from it.
        Intent demo = shadowOf(current).getNextStartedActivity();
        StartGame launcher = Robolectric.buildActivity(StartGame.class, demo).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Checks that the launcher forwards to the game activity itself and not to some other
        // screen.
        assertEquals(GloftZOM2.class.getName(), intent.getComponent().getClassName());
        game = Robolectric.buildActivity(GloftZOM2.class, intent).setup();
        game.windowFocusChanged(true);
        // Waits up to 40 frames for the menu state; the centre press below then moves the game
        // into play.
        for (int i = 0; i < 40 && GameState.mainState != GameState.STATE_MENU; i++) {
            frames(1);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(MidletActivity.m_isDemo);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
    }

    @Test
    public void theDemosEndStopsTheGameAndBringsBackTheDemoEndedScreen() throws Exception {
        playDemo();
        // The hero walks; the demo's time (60 seconds) runs.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The left key is held down for 10 frames so the hero moves before the demo clock runs on.
        frames(10);
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        skip(59000);
        // After 59 s of looper time nothing has been started yet, so the demo must still be
        // running.
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        // The extra 1.5 s takes the clock to 60.5 s, so the demo's end has to fall within this
        // window.
        skip(1500);
        // Its end (SmsModel's DemoEndTask) brings the wrapper back over the game...
        Intent back = shadowOf(game.get()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(Start.class.getName(), back.getComponent().getClassName());
        // The reorder flag brings the existing Start to the front instead of stacking a new copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // ...which pauses the game activity, as Android does: the game stops in its pause state
        // and the hero no longer moves.
        game.pause();
        assertTrue(GLLib.paused);
        assertEquals(GameState.STATE_PAUSE, GameState.mainState);
        // The x position is taken before the left key goes down; if it is unchanged after 10
        // frames, input no longer moves the paused hero.
        int x = GameState.player.sprite.posX;
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        frames(10);
        assertEquals(x, GameState.player.sprite.posX);
        // The wrapper shows the demo-ended screen: no more demo, get the game.
        launch(back);
        waitFor(R.id.textView_demo_ended);
        View play = current.findViewById(R.id.button_play_demo);
        // The demo button passes if it is absent or not visible; either way, the demo cannot be
        // started again.
        assertFalse(play != null && play.getVisibility() == View.VISIBLE);
    }
}
