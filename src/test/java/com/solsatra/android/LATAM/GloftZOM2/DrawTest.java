/*
 * Checks the game's drawing pixel by pixel through InPlay's enter, place, frames and press
 * helpers: a hit palette and a type tint on a zombie, an aura that follows one and fades, a dust
 * layer that reduced effects hide, and the hero's aim ring and hit arrow. Before each test every
 * actor except the walker is removed. Each test moves actors into place, runs frames and reads the
 * drawn bitmap through pixel, which turns world coordinates into screen coordinates with the
 * camera.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.J2meTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawing and effect members the actors' code calls, as the game draws: a hit's
 * palette and a tint on a zombie, an aura that follows one and fades when it falls, the layers
 * that reduced effects hide, and the hero's aim and hint.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest extends InPlay {

    /**
     * FIRE and KEY_0 are the key codes the tests send to the game canvas, and WALKER is the
     * walker's object id.
     */
    static final int FIRE = -5, KEY_0 = 48, WALKER = 1;
    // The walker's body, its pale look as a hit hurts it whitened by the hit, and its body
    // halfway to the blue tint (index 2).
    static final int BODY = 0xFFB03060, HIT = 0xFFF9F3F3, TINTED = 0xFF8748AF;

    @Before
    public void onlyTheWalker() {
        // Only the walker stays, in the fight's room.
        for (int id = 2; id <= 3; id++) {
            GameState.removeActor(GameState.resolveObject(id));
        }
    }

    private Actor walker() {
        return GameState.resolveObject(WALKER);
    }

    private int pixel(int x, int y) {
        // The camera is held in 14-bit fixed point, so shifting right by 14 gives pixels; with
        // cameraX at 100 << 14, world x 150 lands at screen x 50.
        return screen.getPixel(x - (GameState.cameraX >> 14), y - (GameState.cameraY >> 14));
    }

    @Test
    public void aShovedZombieShowsItsHitAndATypeWithAnotherLookItsTint() throws Exception {
        enter(19, 23);
        Actor walker = walker();
        place(walker, 22, 23);
        frames(1);
        // The probe sits 20 pixels above the actor's position, on its body; the same spot is read
        // again for the hit and the tint.
        assertEquals(BODY, pixel(walker.getX(), walker.getY() - 20));
        // The hero's strike shoves it as its blow lands (Actor.repelEnemies, its flag 8), with a
        // reach (14 * 5 + 10 pixels) past the blow's (40): its hit palette.
        GameState.player.state[16] = 14;
        press(KEY_0);
        // Waits up to 10 frames for the strike to set flag 8; the extra frame after the assert
        // draws the walker in its hit palette.
        for (int i = 0; i < 10 && (walker.state[24] & 8) == 0; i++) {
            frames(1);
        }
        assertTrue((walker.state[24] & 8) != 0);
        frames(1);
        assertEquals(HIT, pixel(walker.getX(), walker.getY() - 20));
        // A type with another look (its column 34 set) is tinted by its column 14 (10: blue).
        walker.state[24] &= ~8;
        for (int i = 0; i < 100 && pixel(walker.getX(), walker.getY() - 20) != BODY; i++) {
            frames(1);
        }
        GameState.tables[GameState.T_TYPE_PARAM][walker.state[0]][34] = 0;
        // Away from the blood the strike left (an effect in the walker's own colours, untinted).
        place(walker, 23, 26);
        frames(1);
        assertEquals(TINTED, pixel(walker.getX(), walker.getY() - 20));
        // The hero, drawn next, keeps his own colours.
        assertEquals(0xFFF0D000, pixel(GameState.player.getX(), GameState.player.getY() - 20));
    }

    @Test
    public void anAuraFollowsAZombieAndFadesAwayWhenItFalls() throws Exception {
        // A zombie whose kind keeps an aura (its object and actor parameters 10 at 5).
        int type = walker().state[0];
        // Both parameter tables are written before enter, so the walker is set up with the aura
        // from the start.
        GameState.tables[GameState.T_OBJECT_PARAM][type][10] = 5;
        GameState.tables[GameState.T_ACTOR_PARAM][type][10] = 5;
        enter(19, 23);
        Actor walker = walker();
        place(walker, 10, 23);
        frames(2);
        // state[30] holds the aura's slot in effectHandles, and a value of zero or more means the
        // zombie has one.
        int handle = walker.state[30];
        assertTrue(handle >= 0);
        Actor aura = GameState.effectHandles[handle];
        assertNotNull(aura);
        assertEquals(GameState.AURA, aura.sprite.getAnim());
        // It goes where the zombie goes, and its focus is drawn round it.
        place(walker, 12, 24);
        frames(2);
        // distance is in fixed point as well; after the shift the aura must be within 4 pixels of
        // the zombie.
        assertTrue(GameState.distance(walker, aura) >> 14 <= 4);
        // The focus rectangle's left edge is the zombie's screen x minus 35 pixels.
        assertEquals(walker.getX() - (GameState.cameraX >> 14) - 35, GameState.focusRect[0]);
        // Brought down, the zombie lets it go: it fades once and leaves.
        GameState.applyHit(GameState.player, walker, 0, 0, 100, 1);
        frames(2);
        assertNull(GameState.effectHandles[handle]);
        assertEquals(GameState.AURA_END, aura.sprite.getAnim());
        // Waits up to 30 frames for the aura's object to go from the level.
        for (int i = 0; i < 30 && GameState.resolveObject(aura.objectId) != null; i++) {
            frames(1);
        }
        assertNull(GameState.resolveObject(aura.objectId));
    }

    @Test
    public void reducedEffectsHideTheDustOverABrokenCrate() throws Exception {
        GameState.removeActor(walker());
        enter(66, 49);
        Actor crate = null;
        // Keeps the last kind-9 actor whose position is exactly tile (64, 49), with tiles 24
        // pixels wide; if there is none, crate stays null and the loop below throws.
        for (int i = 0; i < GameState.actorCount; i++) {
            Actor a = GameState.actors[i];
            crate = a.kind == 9 && a.getX() == 64 * 24 && a.getY() == 49 * 24 ? a : crate;
        }
        // Puts the hero at the centre of the tile just east of the crate, within the strike's
        // reach.
        GameState.player.setPosition(65 * 24 + 12, 49 * 24 + 12);
        // Up to four strikes, each followed by 30 frames, until the crate's state[4] reaches 3,
        // its broken state here.
        for (int i = 0; i < 4 && crate.state[4] != 3; i++) {
            press(KEY_0);
            frames(30);
        }
        assertEquals(3, crate.state[4]);
        // The dust over it is drawn in layer 16 (GameState.beginLayer), which reduced effects hide:
        // the road shows.
        assertEquals(0xFFD0C8B0, pixel(crate.getX() + 9, crate.getY() + 5));
        // The flag is on for only one frame and is reset before the assert; the bitmap keeps that
        // frame's pixels, so the check still sees the reduced draw.
        GameState.reducedEffects = true;
        frames(1);
        GameState.reducedEffects = false;
        assertEquals(0xFF505050, pixel(crate.getX() + 9, crate.getY() + 5));
    }

    @Test
    public void whileHeAimsTheHeroShowsHisReachAndAHitShowsWhereItCameFrom() throws Exception {
        enter(19, 23);
        Actor walker = walker();
        place(walker, 19, 26);
        // Fire held: the pistol's reach (200 pixels, a circle of half of it round him;
        // Actor.drawAimMarker, its setting on).
        game.onKeyPressed(FIRE);
        frames(3);
        boolean ring = false;
        // Looks for the ring between 96 and 103 pixels right of the hero, round the 100-pixel
        // radius.
        for (int dx = 96; dx <= 103; dx++) {
            int c = pixel(GameState.player.getX() + dx, GameState.player.getY());
            // Counts a pixel as the ring's green when its green byte is above 0xA0 and its red and
            // blue bytes are below 0x60.
            ring |= (c >> 8 & 0xFF) > 0xA0 && (c >> 16 & 0xFF) < 0x60 && (c & 0xFF) < 0x60;
        }
        game.onKeyReleased(FIRE);
        assertTrue(ring);
        // A hit that drives him left (as the zombies' charges and strikes report it, Actor's
        // setScrollDirection): an arrow on his left (Actor.updateHint) until its animation ends.
        GameState.removeActor(walker);
        frames(20);
        // A direction of -(1 << 14) on x is one unit to the left in fixed point, with no vertical
        // part.
        Actor.setScrollDirection(-(1 << 14), 0);
        frames(1);
        boolean arrow = false;
        // Searches a short column 30 pixels left of the hero, from 30 to 10 pixels above him, for
        // the arrow's red.
        for (int dy = -30; dy <= -10; dy++) {
            arrow |= pixel(GameState.player.getX() - 30, GameState.player.getY() + dy) == 0xFFFF3030;
        }
        assertTrue(arrow);
        // Flag 4 stays set while the hint shows; waiting up to 40 frames for it to clear shows
        // that the arrow ends.
        for (int i = 0; i < 40 && (Actor.flags & 4) != 0; i++) {
            frames(1);
        }
        assertEquals(0, Actor.flags & 4);
    }
}
