/*
 * Runs the engine's pieces directly against the shipped packs, with no activity, display or loop
 * thread. Each test builds a fresh GameState. It advances the game by calling frame(), which draws
 * one frame into a 200x100 bitmap the way the loop would. Keys reach the game through onKeyPressed
 * and onKeyReleased between frames. Pack reads go through GLLib's single open pack: openPack, any
 * number of reads, then releasePackData; entry() wraps this for tests that need one entry. GLLib's
 * flags and language are static, so their values carry over from one test to the next.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solsatra.android.wrapper.J2meTestRunner;
import com.solsatra.android.wrapper.WrapperUtils;

import javax.microedition.canvas.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's parts on the shipped data: the pack and text readers, the key map, the sprite data,
 * the animation player and the bitmap font.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

    private GameState game;
    /**
     * Target of every frame and of the font test; at 200x100, the font test's anchor point 100, 50
     * lies at its centre.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    @Before
    public void create() {
        WrapperUtils.setContext(RuntimeEnvironment.getApplication());
        // No Display and no loop thread: frames are run by hand, as the loop would start them.
        game = new GameState(null, null);
        // isPainting and paused are static and outlive a test, so both are cleared before each
        // one; isPainting is written through reflection, paused directly.
        ReflectionHelpers.setStaticField(GLLib.class, "isPainting", false);
        GLLib.paused = false;
    }

    private void frame() throws Exception {
        // A short sleep comes first, so that some time passes between frames as it does in the
        // running loop.
        Thread.sleep(5);
        game.onGameDraw(new Graphics(new Canvas(bitmap)));
    }

    private byte[] entry(int index) {
        // Opens the pack for this one read and releases it again, so every call starts afresh; the
        // returned bytes are still used after the release.
        GLLib.openPack(GameState.dataPack);
        byte[] data = GLLib.readDataBytes(index);
        GLLib.releasePackData();
        return data;
    }

    @Test
    public void packEntriesAreReadInAnyOrderAndAsTypedArrays() {
        // One open pack serves several reads in any order: the font entry, read again after the
        // tiles, gives the same bytes.
        GLLib.openPack(GameState.dataPack);
        byte[] font = GLLib.readDataBytes(GameState.DATA_FONT);
        byte[] tiles = GLLib.readDataBytes(GameState.DATA_TILES);
        assertArrayEquals(font, GLLib.readDataBytes(GameState.DATA_FONT));
        // The tiles entry begins with the short 4, read from offset 0.
        assertEquals(4, GLLib.readShort(tiles, 0));
        // readObject builds typed arrays from the level entries, indexed as DATA_LEVELS plus an
        // offset. The map comes back as 80 byte rows of 160 entries; the actors and tables come
        // back as int arrays.
        byte[][] map = (byte[][]) GLLib.readObject(GameState.DATA_LEVELS + GameState.LEVEL_MAP);
        int[][] actors = (int[][]) GLLib.readObject(GameState.DATA_LEVELS + GameState.LEVEL_ACTORS);
        int[][][] tables = (int[][][]) GLLib.readObject(GameState.DATA_LEVELS + GameState.LEVEL_TABLES);
        GLLib.releasePackData();
        assertEquals(80, map.length);
        assertEquals(160, map[9].length);
        assertEquals(3, map[9][0]);
        assertEquals(2, map[9][1]);
        // The hero: kind 0 at 852, 252, type 1 with 200 health.
        assertEquals(852, actors[0][1]);
        // Column 1 of the hero's row holds his x of 852, and column 3 + 7 holds his 200 health.
        assertEquals(200, actors[0][3 + 7]);
        assertEquals(GameState.TABLE_COUNT, tables.length);
        assertEquals(-1, tables[GameState.T_TYPE_ATTR][0][34]);

        // setLanguage takes the code in either case, pt or EN. getString only changes once
        // loadTextFromPack has read the text for the language that was set.
        GLLib.setLanguage("pt");
        GLLib.loadTextFromPack(GameState.textPack, GLLib.getLanguage());
        assertEquals("JOGAR", GLLib.getString(GameState.TEXT_PLAY));
        // An unknown code still leaves a language index, here 6, rather than failing.
        GLLib.setLanguage("XX");
        assertEquals(6, GLLib.getLanguage());
        GLLib.setLanguage("EN");
        GLLib.loadTextFromPack(GameState.textPack, GLLib.getLanguage());
        assertEquals("MAIN MENU", GLLib.getString(GameState.TEXT_MAIN_MENU));
    }

    @Test
    public void keysReachTheFrameAsPressedAndHeldMasks() throws Exception {
        // A first frame runs before any key, so the presses below land between two frames.
        frame();
        game.onKeyPressed(-1);
        game.onKeyPressed('5');
        frame();
        // Keys given between frames show on the next one: in the pressed mask as new this frame,
        // and in the held mask as still down. -1 reads as KEY_UP and '5' as KEY_FIRE.
        assertEquals(GameState.KEY_UP | GameState.KEY_FIRE, GameState.keysPressed);
        assertEquals(GameState.KEY_UP | GameState.KEY_FIRE, GameState.keysHeld);
        game.onKeyReleased('5');
        frame();
        // Once '5' is let go, no key is new, and only -1, up, stays held.
        assertEquals(0, GameState.keysPressed);
        assertEquals(GameState.KEY_UP, GameState.keysHeld);
        // -7 is pressed and released before the next frame, while -8 is only pressed. The frame
        // still reports -7's press as KEY_SOFT_BACK, though only -8, KEY_SOFT_OK, is held, so a
        // press and release between frames is not lost.
        game.onKeyReleased(-1);
        game.onKeyPressed(-7);
        game.onKeyReleased(-7);
        game.onKeyPressed(-8);
        frame();
        assertEquals(GameState.KEY_SOFT_BACK | GameState.KEY_SOFT_OK, GameState.keysPressed);
        assertEquals(GameState.KEY_SOFT_OK, GameState.keysHeld);
    }

    @Test
    public void spriteDataPlacesMirrorsAndReplacesFrames() {
        Sprite sprite = new Sprite();
        sprite.loadQuads(entry(GameState.SPRITE_ACTORS), 0);
        // The rect is filled as left, top, right, bottom, relative to the frame's anchor.
        int[] rect = new int[4];
        // The hero's frame stands on its position: 20 wide, 40 tall.
        sprite.getFrameRect(0, 0, rect, 0);
        assertArrayEquals(new int[] {-10, -40, 10, 0}, rect);
        // With 2 as the second argument, the frame comes out flipped top to bottom and now hangs
        // from its position, 0 to 40.
        sprite.getFrameRect(0, 2, rect, 0);
        assertArrayEquals(new int[] {-10, 0, 10, 40}, rect);
        // Frame 1 of animation 48 is placed at 100, 50. The 20-wide frame spans 90..110 across,
        // and 8..48 down, from 42 to 2 pixels above the point.
        sprite.getAnimFrameRect(rect, 48, 1, 100, 50, 0);
        assertArrayEquals(new int[] {90, 8, 110, 48}, rect);

        // Frame 0 becomes two modules, at 5, 0 and at 0, 40; frame 1 keeps its own.
        sprite.setFrameData(0, new byte[] {2, 0, 0, 5, 0, 0, 0, 0, 2, 0, 0, 0, 40, 0, 0});
        // The replaced frame reports the two modules it was given.
        assertEquals(2, sprite.getModuleCount(0));
        // Mirrored with 1, frame 0's bounds turn into -25..0 across. Its quad shows those bounds
        // as 0..25 across and 0..44 down.
        sprite.getFrameRect(0, 1, rect, 0);
        assertArrayEquals(new int[] {-25, 0, 0, 44}, rect);
        // Frame 1's first module keeps its y of -42, so setFrameData touched only frame 0.
        assertEquals(-42, sprite.getModuleY(1, 0));
        int[] quad = sprite.getQuad(0, 0);
        assertArrayEquals(new int[] {0, 0, 25, 44}, quad);
    }

    @Test
    public void animationsStepLoopAndFinish() {
        TileMap actors = new TileMap();
        // The animated sprite reads its frames through a TileMap loaded from the same actors
        // entry.
        actors.loadSprite(entry(GameState.SPRITE_ACTORS), 0);
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.setSpriteSet(actors);
        // The hero's walk up: frames 4 and 5, 4 ticks each, played once.
        sprite.setAnim(48, 1);
        // After 3 ticks the first step, frame 4, still shows; the fourth tick moves on to frame 5.
        sprite.updateAnim(3);
        assertEquals(4, sprite.getFrameId());
        sprite.updateAnim(1);
        assertEquals(5, sprite.getFrameId());
        assertFalse(sprite.getAnimFinished());
        // 20 more ticks run well past the 8-tick play, so it finishes and holds its last step,
        // index 1.
        sprite.updateAnim(20);
        assertTrue(sprite.getAnimFinished());
        assertEquals(1, sprite.getFrame());

        // Looping, it goes on; the end of its first play marks it finished, as the actors wait.
        sprite.setAnim(48, -1);
        // Looping, 7 ticks stay inside the first play. 78 more make 85 in all, past the first
        // play's end, and 85 mod 8 = 5 puts it on step 1, which covers ticks 4..7 of a pass.
        sprite.updateAnim(7);
        assertFalse(sprite.getAnimFinished());
        sprite.updateAnim(8 * 10 - 2);
        assertTrue(sprite.getAnimFinished());
        assertEquals(1, sprite.getFrame());
        // Two plays: the first ends and the second starts over; the last holds its last step.
        sprite.setAnim(48, 2);
        // With two plays, 7 ticks are still inside the first. The eighth tick ends it, which
        // already marks the sprite finished while step 0 of the second play shows.
        sprite.updateAnim(7);
        assertFalse(sprite.getAnimFinished());
        sprite.updateAnim(1);
        assertTrue(sprite.getAnimFinished());
        assertEquals(0, sprite.getFrame());
        // 28 more ticks, 36 in all, pass the second play's end at 16 and leave its last step, 1,
        // showing.
        sprite.updateAnim(8 + 20);
        assertEquals(1, sprite.getFrame());
    }

    @Test
    public void theFontMeasuresAndAnchorsText() {
        GlyphFont font = new GlyphFont(entry(GameState.DATA_FONT));
        int width = font.getCharWidth('P') + font.getCharWidth('L') + font.getCharWidth('A') + font.getCharWidth('Y');
        // stringWidth of a word is the sum of its characters' widths. A leading space adds
        // spaceWidth, and a character the font lacks, '@', measures 0.
        assertEquals(width, font.stringWidth("PLAY"));
        assertEquals(font.spaceWidth + width, font.stringWidth(" PLAY"));
        assertEquals(0, font.getCharWidth('@'));

        // White text is centred both ways at 100, 50; the scan below takes the bounds of the
        // pixels that come out exactly white.
        font.setColor(0xFFFFFF);
        font.drawString(new Graphics(new Canvas(bitmap)), "PLAY", 100, 50, Graphics.HCENTER | Graphics.VCENTER);
        int left = bitmap.getWidth(), right = -1, top = bitmap.getHeight(), bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == 0xFFFFFFFF) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The bounds leave room for blank columns at the glyphs' edges. The first ink may sit up
        // to 3 pixels right of 100 - width / 2, and the last 1 to 5 pixels left of 100 + width /
        // 2.
        assertTrue(left >= 100 - width / 2 && left < 100 - width / 2 + 4);
        assertTrue(right < 100 + width / 2 && right > 100 + width / 2 - 6);
        // Vertically, the ink lies within charHeight centred on 50.
        assertTrue(top >= 50 - font.charHeight / 2 && bottom < 50 + font.charHeight / 2);
    }
}
