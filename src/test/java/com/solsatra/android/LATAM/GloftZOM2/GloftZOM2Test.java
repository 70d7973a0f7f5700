/*
 * Starts the real game activity under Robolectric on an 800x480 landscape screen and drives it
 * with key and touch events dispatched as the system would. Results are checked through GameState
 * and GLLib statics and through pixel colours. run sets the activity up and gives its window
 * focus. It then waits up to five seconds for the canvas to ask for a redraw, and draws up to 20
 * frames while the game is still loading. frames draws the window's decor view into an 800x480
 * bitmap, one engine frame per draw. stop ends the activity if a test has not, waits for it to
 * finish, and restores the static pack name and language that tests change.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.J2meTestRunner;
import com.solsatra.android.wrapper.MultiScreenLauncher;
import com.solsatra.android2d.igp.IGP;
import com.solsatra.android2d.igp.IGPLoading;

import javax.microedition.canvas.GameCanvas;
import javax.microedition.midlet.MidletActivity;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game activity started directly with the extras StartGame's launcher passes (Start and
 * StartGame join in SmsWrapperTest). Frames are drawn as the window draws the game's view.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GloftZOM2Test {

    /**
     * Exact ARGB colours the screen is scanned for; a pixel counts only when it matches all 32
     * bits.
     */
    static final int SELECTED = 0xFFFFD040;
    static final int ITEM = 0xFFC0C0C0;
    static final int GRASS = 0xFF3A7D32;
    static final int BUILDING = 0xFF8B5A2B;

    private ActivityController<GloftZOM2> controller;
    /**
     * Bitmap every frame is drawn into, the size of the configured 800x480 screen.
     */
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    private GloftZOM2 start(Intent intent) throws Exception {
        // The canvas is the 800x480 screen, as when the game is started on its own (GameCanvas
        // keeps what the last start set).
        GameCanvas.setScale(1f, 1f);
        GameCanvas.setBufferOrigin(0, 0, 800, 480);
        GameCanvas.setBufferSize(800, 480);
        return run(intent);
    }

    private GloftZOM2 run(Intent intent) throws Exception {
        // Cleared first, so the wait below only ends on a redraw asked for after this activity
        // starts.
        GameCanvas.pendingRedraw = 0;
        controller = Robolectric.buildActivity(GloftZOM2.class, intent).setup();
        // The canvas draws once its window has the focus (GameCanvas, RepaintLoop).
        controller.windowFocusChanged(true);
        // Up to 500 waits of 10 ms, five seconds in all, for that first redraw request.
        for (int i = 0; i < 500 && GameCanvas.pendingRedraw == 0; i++) {
            Thread.sleep(10);
        }
        // At most 20 frames are drawn while the game loads. If it is still loading after them, run
        // returns anyway, which the missing-pack test depends on.
        for (int i = 0; i < 20 && GameState.mainState == GameState.STATE_LOADING; i++) {
            frames(1);
        }
        return controller.get();
    }

    private void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each pass sleeps 20 ms, then draws the whole window into the screen bitmap, which
            // paints one engine frame.
            Thread.sleep(20);
            view().draw(new Canvas(screen));
        }
    }

    private View view() {
        return controller.get().getWindow().getDecorView();
    }

    private void key(int action, int code) {
        // Keys go through the activity's dispatchKeyEvent, the path hardware keys take.
        controller.get().dispatchKeyEvent(new KeyEvent(action, code));
    }

    private void press(int code) throws Exception {
        // Down and up are both sent before the frame, and the frame still sees the press.
        key(KeyEvent.ACTION_DOWN, code);
        key(KeyEvent.ACTION_UP, code);
        frames(1);
    }

    private void touch(int x, int y) throws Exception {
        // The game's canvas is the first child of the content view. Touches go to it directly in
        // screen coordinates, which at start's scale 1 are also the game's.
        View canvas = ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        frames(1);
    }

    // How many pixels of the colour the rows y0..y1 of the screen hold.
    private int count(int colour, int y0, int y1) {
        int n = 0;
        // Rows run from y0 up to, but not including, y1, across the full width.
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    private boolean highlighted(int item) {
        // An item counts as selected when more than 50 pixels in the highlight colour lie within
        // 15 rows above or below its row.
        int y = GameState.menuItemY(item);
        return count(SELECTED, y - 15, y + 15) > 50;
    }

    private static void waitUntilFinishing(MidletActivity activity) throws Exception {
        // Polls for up to five seconds and returns as soon as the activity is finishing, or after
        // the wait regardless.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            GloftZOM2 activity = controller.get();
            // A test that exited the game has already finished the activity; any other activity is
            // paused, stopped and destroyed here.
            if (!activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
            // destroyApp ends the game's loop, which ends the activity (notifyDestroyed).
            waitUntilFinishing(activity);
        }
        // Both are static and outlive the activity: the missing-pack test changes the pack name,
        // and the language tests leave es set.
        GameState.dataPack = "/data";
        GLLib.setLanguage("EN");
    }

    @Test
    public void theEngineStartsAndShowsTheMainMenuInTheBitmapFont() throws Exception {
        // IS_DEMO and SCREEN_ORIENTATION are read from the intent. The first sets
        // MidletActivity.m_isDemo; the second becomes the requested orientation as given.
        GloftZOM2 activity = start(new Intent().putExtra("IS_DEMO", "demo").putExtra("SCREEN_ORIENTATION", 6));
        int frame = GLLib.frameCount;
        // Each draw of the window runs exactly one engine frame.
        frames(2);
        assertEquals(frame + 2, GLLib.frameCount);
        assertEquals(GameState.STATE_MENU, GameState.mainState);
        assertTrue(MidletActivity.m_isDemo);
        assertEquals(6, activity.getRequestedOrientation());
        // Play, the selected item, in the highlight colour and More games below it in the item
        // colour.
        assertTrue(highlighted(0));
        int y = GameState.menuItemY(1);
        assertTrue(count(ITEM, y - 15, y + 15) > 50);
        // No item-colour pixels appear around Play: the selected item is drawn only in the
        // highlight colour.
        assertEquals(0, count(ITEM, GameState.menuItemY(0) - 15, GameState.menuItemY(0) + 15));
    }

    @Test
    public void keysAndTouchesMoveThroughTheMenusThePlayAndThePause() throws Exception {
        GloftZOM2 activity = start(new Intent());
        // Down and up move the highlight between Play and More games.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(1));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(highlighted(0));

        // A touch on Play's row, mid-screen, selects it and starts play within one frame.
        touch(400, GameState.menuItemY(0));
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
        frames(1);
        // The camera shows the hero's room: the grass, and the building at tiles 28..37, 2..7.
        assertEquals(GRASS, screen.getPixel(500, 400));
        assertEquals(BUILDING, screen.getPixel(600, 100));
        // A direction key held walks the hero; let go, he stops.
        int x = GameState.player.getX();
        // Right is held for 5 frames and let go. 2 frames later he has moved right, and 2 more
        // leave him where he was, so letting go stops him within those frames.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        frames(5);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        frames(2);
        int walked = GameState.player.getX();
        assertTrue(walked > x);
        frames(2);
        assertEquals(walked, GameState.player.getX());

        // Back pauses play; the pause menu opens on its first item, and fire on that item resumes.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(GameState.STATE_PAUSE, GameState.mainState);
        assertTrue(highlighted(0));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);

        // Pausing again, the pause menu's second item leads back to the main menu. The main menu's
        // third item ends the game and finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(GameState.STATE_MENU, GameState.mainState);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntilFinishing(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesOnTheMainMenuStartsThePromotionLoadingScreen() throws Exception {
        // LANGUAGE es reaches both the game and the promotion, whose tag IGP.userTag carries it.
        GloftZOM2 activity = start(new Intent().putExtra("LANGUAGE", "es"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(1));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // In the game's language, landscape, without the welcome page; the game stays in its menu.
        Intent loading = shadowOf(activity).getNextStartedActivity();
        // More games starts the IGPLoading activity. The extras are read with a default of true,
        // so reading false shows both were set to false.
        assertEquals(IGPLoading.class.getName(), loading.getComponent().getClassName());
        assertEquals("es", IGP.userTag);
        assertFalse(loading.getBooleanExtra("isPortrait", true));
        assertFalse(loading.getBooleanExtra("hasWelcomePage", true));
        assertEquals(GameState.STATE_MENU, GameState.mainState);
    }

    @Test
    public void startedByTheLauncherTheGameLaysItsMenuOutOnTheCanvasTheLauncherSetUp() throws Exception {
        // StartGame's launcher on this 800x480 screen: the game's data size, 640x360, is the
        // canvas, scaled to fill the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // gameEntries is static and is cleared, so entries left from elsewhere do not count.
        MultiScreenLauncher.gameEntries.clear();
        MultiScreenLauncher.defaultVirtualWidth = 640;
        MultiScreenLauncher.defaultVirtualHeight = 360;
        MultiScreenLauncher.gameActivitySuffix = "GloftZOM2";
        new MultiScreenLauncher(host, 0.01f, "".split(","), "".split(","), "com.solsatra.android.LATAM.GloftZOM2");
        // configureScreen reads the host's display and sets up the canvas. The intent the launcher
        // started is then passed to run rather than start, so those settings stay.
        MultiScreenLauncher.configureScreen(host.getPackageManager(), host.getWindowManager().getDefaultDisplay());
        run(shadowOf(host).getNextStartedActivity());
        frames(1);
        // The game sees the 640x360 canvas, not the 800x480 screen.
        assertEquals(640, GLLib.getScreenWidth2());
        assertEquals(360, GLLib.getScreenHeight2());
        // Play, in the middle of the canvas, shows in the middle of the screen.
        int left = screen.getWidth();
        int right = 0;
        // Rows 225..254 bracket the screen's middle row, 240. The left and right ends of the
        // highlight colour there give Play's span.
        for (int y = 225; y < 255; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getPixel(x, y) == SELECTED) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // The midpoint must be within 3 pixels of 400: the canvas's middle column, 320, scaled by
        // 800 / 640, lands there.
        assertEquals(400, (left + right) / 2, 3);
    }

    @Test
    public void exitFromTheGameTheLauncherStartedEndsTheLauncherToo() throws Exception {
        // StartGame with IS_DEMO starts the game for a result; the launcher is then paused and
        // stopped as it would be under the game's window.
        ActivityController<StartGame> launcher = Robolectric.buildActivity(StartGame.class, new Intent().putExtra("IS_DEMO", "demo")).setup();
        ShadowActivity.IntentForResult game = shadowOf(launcher.get()).getNextStartedActivityForResult();
        launcher.pause().stop();
        // The intent StartGame started is run as the game; down twice and then fire on the main
        // menu exit it.
        GloftZOM2 activity = run(game.intent);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntilFinishing(activity);
        // the game's end comes back to the launcher, which ends instead of starting it again
        shadowOf(launcher.get()).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        // The cancelled result arrives, then the launcher comes back to the front.
        launcher.restart().start().resume();
        assertTrue(launcher.get().isFinishing());
        assertNull(shadowOf(launcher.get()).getNextStartedActivityForResult());
        // startedByWrapper is static; it is cleared so that later tests do not run as started by
        // the wrapper.
        MidletActivity.startedByWrapper = false;
    }

    @Test
    public void theMenuKeyIsTheLeftSoftKeyThatTakesTheHeroOffTheGun() throws Exception {
        start(new Intent());
        // Fire on Play, the first item, starts play.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Actor gun = null;
        // The gun is the last actor of kind 29 found.
        for (int i = 0; i < GameState.actorCount; i++) {
            if (GameState.actors[i].kind == 29) {
                gun = GameState.actors[i];
            }
        }
        // The hero beside the mounted gun: fire mounts it.
        GameState.player.setPosition(gun.getX(), gun.getY() + 24);
        frames(2);
        // Moving him may move the camera, so up to 200 frames are drawn while it travels.
        for (int i = 0; i < 200 && GameState.cameraMoving; i++) {
            frames(1);
        }
        // Fire closes what the room tells him, then mounts the gun.
        for (int i = 0; i < 5 && GameState.subState != 0; i++) {
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        // Standing there with nothing open, he has the gun as the target that fire acts on.
        assertSame(gun, GameState.interactTarget);
        // Fire is held for 5 frames. Up to 30 more frames are then drawn until the hero's mode is
        // 21, by which point the gun has become the turret.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        frames(5);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 30 && Actor.mode != 21; i++) {
            frames(1);
        }
        assertSame(gun, GameState.turret);
        // Down turns the gun, he stays on it; Menu takes him off, and down walks him.
        int y = GameState.player.getY();
        // Down held for 5 frames leaves his y unchanged while he is on the gun.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        frames(5);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(y, GameState.player.getY());
        // Menu, pressed and given one more frame, clears the turret; the same down then walks him
        // downward.
        press(KeyEvent.KEYCODE_MENU);
        frames(1);
        assertNull(GameState.turret);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        frames(5);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(GameState.player.getY() > y);
    }

    @Test
    public void pausingTheActivityPausesTheEngine() throws Exception {
        start(new Intent());
        // Fire on Play starts play.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);

        // Pausing the activity sets GLLib.paused and moves play to the pause state; three frames
        // drawn after that leave frameCount unchanged.
        controller.pause();
        assertTrue(GLLib.paused);
        assertEquals(GameState.STATE_PAUSE, GameState.mainState);
        int frame = GLLib.frameCount;
        frames(3);
        assertEquals(frame, GLLib.frameCount);

        // Resuming clears the flag, and each draw counts again. The pause state stays until fire
        // resumes play from its menu.
        controller.resume();
        assertFalse(GLLib.paused);
        frames(2);
        assertEquals(frame + 2, GLLib.frameCount);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
    }

    @Test
    public void packsLoadFromTheAssetsAndAMissingOneIsReported() throws Exception {
        // The data pack name points at a missing asset before the game starts, so the load fails.
        GameState.dataPack = "/missing";
        start(new Intent());
        frames(3);
        // GLLib's asserts report it; the game keeps running its frames and keeps trying.
        assertTrue((Boolean) ReflectionHelpers.getStaticField(GLLib.class, "assertFailed"));
        assertEquals(GameState.STATE_LOADING, GameState.mainState);
        assertTrue(GLLib.errorState >= 0);

        // With the name put back, two frames are enough to load. The menu shows, the English text
        // is read, the tiles sprite has 4 modules and animation 48 has its 2 frames.
        GameState.dataPack = "/data";
        frames(2);
        assertEquals(GameState.STATE_MENU, GameState.mainState);
        assertEquals("PLAY", GLLib.getString(GameState.TEXT_PLAY));
        assertEquals(4, GameState.sprites[GameState.DATA_TILES].getModuleCount());
        assertEquals(2, GameState.sprites[GameState.SPRITE_ACTORS].getFrameCount(48));
    }

    @Test
    public void theLanguageSettingIsKeptAcrossARestart() throws Exception {
        start(new Intent().putExtra("LANGUAGE", "es"));
        // LANGUAGE es picks the text with JUGAR for Play.
        assertEquals("JUGAR", GLLib.getString(GameState.TEXT_PLAY));
        // stop() is the teardown, called by hand to end the first run; it also sets the language
        // back to EN.
        stop();

        GLLib.setLanguage("EN");
        // Started with no LANGUAGE extra and with GLLib set to EN, the game still shows es text,
        // read back from the SETTINGS record store.
        start(new Intent());
        assertEquals("JUGAR", GLLib.getString(GameState.TEXT_PLAY));
        // The store is opened without creating it, so it must already exist; its record 1 holds
        // the language code.
        RecordStore store = RecordStore.openRecordStore(GameState.SETTINGS, false);
        assertEquals("es", new String(store.getRecord(1)));
        store.closeRecordStore();
    }
}
