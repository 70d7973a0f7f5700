/*
 * Puts each game test into a running level: the game's static state is reset, the game is built on
 * an 800x480 canvas, and it is walked from its menu into play. After that, frames and keys are fed
 * to it by hand. Every frame is drawn into the one screen bitmap, so after any call that bitmap
 * holds the last frame for pixel checks. The helpers place actors by tile and let the camera
 * settle on the hero.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solsatra.android.wrapper.WrapperUtils;

import javax.microedition.canvas.GameCanvas;
import javax.microedition.canvas.Graphics;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game in play, as the game tests drive it: level 0 started from the main menu on an 800x480
 * canvas, frames drawn as the view draws them, keys pressed as the canvas forwards them.
 */
abstract class InPlay {

    GameState game;
    final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Before
    public void play() throws Exception {
        WrapperUtils.setContext(RuntimeEnvironment.getApplication());
        // An 800x480 canvas, which the game lays out on once the view reports its size.
        GameCanvas.setBufferSize(800, 480);
        game = new GameState(null, null);
        game.onSizeChanged(800, 480);
        // GLLib's flags are static and outlive a test. Clearing them here keeps a painting flag, a
        // pause or a held key left by an earlier test from stopping the frames.
        ReflectionHelpers.setStaticField(GLLib.class, "isPainting", false);
        GLLib.paused = false;
        GLLib.clearKeyStates();
        // Two frames let the menu draw before the key reaches it. The key sent next has the code
        // ObjectsTest calls FIRE, and the assertion checks that it brought the game into play.
        frames(2);
        press(-5);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
        // The sound pool lives with the game: what earlier tests played is forgotten.
        shadowOf(GameState.soundPool).clearPlayed();
    }

    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // A real 20 ms passes between frames, so any time the game reads from the clock moves
            // on from one frame to the next.
            Thread.sleep(20);
            game.onGameDraw(new Graphics(new Canvas(screen)));
        }
    }

    void press(int key) throws Exception {
        // The key is down for one drawn frame and up for the next, so the game sees it held before
        // it sees the release.
        game.onKeyPressed(key);
        frames(1);
        game.onKeyReleased(key);
        frames(1);
    }

    Actor hero() {
        return GameState.player;
    }

    Actor actor(int objectId) {
        return GameState.resolveObject(objectId);
    }

    // Puts an actor on a tile's centre.
    void place(Actor actor, int tx, int ty) {
        // Tiles are 24 pixels, and the actor goes on the tile's centre: tile (25, 50) puts it at
        // (612, 1212).
        actor.setPosition(tx * 24 + 12, ty * 24 + 12);
    }

    // The hero in a room, the camera come to rest on it.
    void enter(int tx, int ty) throws Exception {
        place(hero(), tx, ty);
        frames(2);
        // The wait is capped at 200 frames, so a camera that never settles cannot hang the test;
        // the callers' own assertions then fail.
        for (int i = 0; i < 200 && GameState.cameraMoving; i++) {
            frames(1);
        }
    }
}
