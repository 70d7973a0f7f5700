/*
 * Runs JUnit tests of the fight on a level under a Robolectric runner. Each test trims the zombies
 * with keep, places the hero and zombies by tile, and advances frames and key presses through
 * helpers from InPlay. It then asserts on the static game state held by GameState and Actor
 * (health, ammo, modes, main and sub states), on HUD pixels, and on sounds recorded by the sound
 * pool's shadow. That state carries over from frame to frame, so the order of steps and each frame
 * count matter. Loops stop early on the awaited condition, and the asserts after them check that
 * it was reached.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.wrapper.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fight on the level: the zombies, the weapons, the pickups, the triggers and the
 * end of the level. The game is started from its menu and its frames are run by hand, as the loop
 * runs them, with the keys the canvas forwards. The fight is in the third room (below the first):
 * a walker above the pond, one below it, a spitter by the building.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombatTest extends InPlay {

    /**
     * ARGB colour as returned by screen.getPixel where the health gauge is filled, so the FF alpha
     * is part of the match.
     */
    static final int HEALTH = 0xFFE02020;
    /**
     * Colour of the part of the gauge his lost health leaves.
     */
    static final int LOST = 0xFF501010;
    /**
     * Key codes handed to press and onKeyPressed: negative values for the directions and fire, and
     * the character codes 42 and 35 for the star and pound keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;
    // The walkers and the spitter by their object ids (their rows in the level).
    static final int WALKER = 1, WALKER_BELOW = 2, SPITTER = 3;

    // Only these zombies stay on the level.
    private void keep(int... ids) {
        // Walks the zombie ids WALKER to SPITTER and removes each one not listed, so keep() with
        // no ids leaves none of the three; this relies on the ids being 1..3 in a row.
        for (int id = WALKER; id <= SPITTER; id++) {
            boolean kept = false;
            for (int k : ids) {
                // The match is or-ed in, so a duplicate id in ids does no harm.
                kept |= k == id;
            }
            if (!kept) {
                GameState.removeActor(actor(id));
            }
        }
    }

    /**
     * True once the shadow has recorded the sound's resource as played at any earlier point, not
     * only in the last frame; soundIndex maps the game's sound number to its entry in SOUND_FILES.
     */
    private boolean played(int sound) {
        return shadowOf(GameState.soundPool).wasResourcePlayed(GameState.SOUND_FILES[GameState.soundIndex(sound)]);
    }

    @Test
    public void zombiesSeeTheHeroWalkRoundThePondToHimAndHoldHim() throws Exception {
        // The hero above the pond's east end (tiles 6..12, 27..31), the walker at its west side:
        // within its sight (250 pixels) over the water, which it cannot walk through.
        keep(WALKER);
        Actor walker = actor(WALKER);
        place(hero(), 14, 25);
        place(walker, 5, 28);
        // Three frames let the walker's sight check run before its target is asserted.
        frames(3);
        assertSame(hero(), Actor.findTarget(walker));
        boolean wet = false;
        boolean rounded = false;
        // The chase is capped at 600 frames and ends as soon as the walker reaches state 8.
        for (int i = 0; i < 600 && walker.state[20] != 8; i++) {
            frames(1);
            int tx = GameState.toTile(walker.getX());
            int ty = GameState.toTile(walker.getY());
            // Tile type 4 is checked as the pond's water; a single frame on it sets wet for good.
            wet |= GameState.isTileOfType(tx, ty, 4);
            // A row above 27 within the pond's columns 6..12 means the walker passed over the
            // pond's top.
            rounded |= ty < 27 && tx >= 6 && tx <= 12;
        }
        // It went round the pond's top, not through it, and holds him (its state 8, his 100);
        // his health went down by its damage (10).
        assertFalse(wet);
        assertTrue(rounded);
        assertEquals(8, walker.state[20]);
        assertEquals(100, Actor.mode);
        // Full health of 200 less the walker's 10.
        assertEquals(190, hero().state[7]);
    }

    @Test
    public void theSpitterKeepsItsDistanceAndSpitsAtAHeroStandingStill() throws Exception {
        // Between 100 and 200 pixels, once he has stood still for half a second, the spitter
        // strikes (12), spits (13, a projectile of its sprite) and the spit hurts him.
        keep(SPITTER);
        Actor spitter = actor(SPITTER);
        place(hero(), 19, 33);
        place(spitter, 25, 33);
        boolean spat = false;
        // The loop ends on the first change of health from 200, so spat must be seen before or as
        // the spit lands; 300 frames bound a spitter that never attacks.
        for (int i = 0; i < 300 && hero().state[7] == 200; i++) {
            frames(1);
            for (int k = 0; k < GameState.actorCount; k++) {
                // The spit is scanned for in every frame, since it need not still be among the
                // actors when the loop ends.
                spat |= GameState.actors[k].state[0] == GameState.EFFECT_PROJECTILE && GameState.actors[k].kind == -101;
            }
        }
        assertTrue(spat);
        assertTrue(played(34));
        // The spit's damage (100) is capped at 80 a hit.
        assertEquals(120, hero().state[7]);
        // The distance, shifted down by 14 bits, must stay above 40: the spitter kept apart
        // instead of closing in.
        assertTrue(GameState.distance(spitter, hero()) >> 14 > 40);
    }

    @Test
    public void theFireKeyShootsRoundsGoReloadRefillsAndAZombieFallsAndLeaves() throws Exception {
        keep(WALKER);
        Actor walker = actor(WALKER);
        place(hero(), 19, 23);
        place(walker, 24, 23);
        // Two frames let him pick the walker as target and reach mode 6.
        frames(2);
        // The walker in range: he aims at it by himself; the fire key shoots.
        assertSame(walker, GameState.findTarget(true));
        assertEquals(6, Actor.mode);
        press(FIRE);
        // One round out of the clip of 12; the walker's state[40] falls from 60 to 40 by the
        // pistol's 20.
        assertEquals(11, GameState.ammo[0][0]);
        assertEquals(40, walker.state[40]);
        assertTrue(played(30));
        for (int i = 0; i < 60 && walker.state[20] < 100; i++) {
            frames(1);
            // Fire is pressed only when mode is 6 again, so each press lands while he is aiming.
            if (Actor.mode == 6) {
                press(FIRE);
            }
        }
        // Three rounds brought it down: it falls, drops its ammo box and leaves the level.
        assertEquals(9, GameState.ammo[0][0]);
        assertTrue(walker.state[20] >= 100);
        for (int i = 0; i < 200 && GameState.resolveObject(WALKER) != null; i++) {
            frames(1);
        }
        assertNull(GameState.resolveObject(WALKER));
        assertEquals(1, GameState.kills);
        Actor drop = null;
        for (int k = 0; k < GameState.actorCount; k++) {
            // The box is a kind 16 actor with state[1] 2 and an id above SPITTER, i.e. created
            // after the level's own rows; the last such actor in the array is kept.
            drop = GameState.actors[k].kind == 16 && GameState.actors[k].state[1] == 2 && GameState.actors[k].objectId > SPITTER ? GameState.actors[k] : drop;
        }
        assertNotNull(drop);
        // The star key reloads the clip.
        press(STAR);
        assertEquals(12, GameState.ammo[0][0]);
    }

    @Test
    public void zombieHitsLowerTheHerosHealthOnTheHudAndHisDeathEndsTheGame() throws Exception {
        keep(WALKER);
        Actor walker = actor(WALKER);
        place(hero(), 19, 23);
        place(walker, 19, 25);
        // The gauge (its fill 38..214) shows his full health.
        frames(1);
        // Pixel 210 lies near the right end of the 176-pixel fill, among the first to turn LOST as
        // health falls.
        assertEquals(HEALTH, screen.getPixel(210, 22));
        for (int i = 0; i < 200 && Actor.mode != 100; i++) {
            frames(1);
        }
        assertEquals(190, hero().state[7]);
        // A hit of 10 out of 200 empties 5 percent of the 176-pixel fill, about 9 pixels from 214,
        // which turns 210 but not 200.
        assertEquals(LOST, screen.getPixel(210, 22));
        assertEquals(HEALTH, screen.getPixel(200, 22));
        // Held, he breaks free with five presses of the fire key: the walker is thrown back.
        for (int i = 0; i < 5; i++) {
            press(FIRE);
        }
        assertTrue(Actor.mode != 100);
        // After the throw the walker is found in state 9 or 11; either is accepted.
        assertTrue(walker.state[20] == 9 || walker.state[20] == 11);
        // With his health nearly gone, the walker's next hold ends it: he falls, the game is over.
        hero().state[7] = 10;
        for (int i = 0; i < 400 && GameState.mainState == GameState.STATE_PLAY; i++) {
            frames(1);
        }
        assertEquals(0, hero().state[7]);
        assertEquals(666, Actor.mode);
        assertEquals(GameState.STATE_OVER, GameState.mainState);
        assertEquals(GameState.TEXT_GAME_OVER, GameState.overText);
        // At x 39, the fill's left end, LOST shows the gauge emptied.
        assertEquals(LOST, screen.getPixel(39, 22));
        // On the game-over screen the fire key goes back to the menu.
        press(FIRE);
        assertEquals(GameState.STATE_MENU, GameState.mainState);
    }

    @Test
    public void walkingOverPickupsGivesHealthRoundsAndTheMachineGun() throws Exception {
        keep();
        // Health at 100 leaves room for the pack's 50 under the cap of 200.
        hero().state[7] = 100;
        // The health pack (tile 15, 36): 50 more.
        place(hero(), 15, 34);
        game.onKeyPressed(DOWN);
        for (int i = 0; i < 60 && hero().state[7] == 100; i++) {
            frames(1);
        }
        game.onKeyReleased(DOWN);
        // He stands again (else the next walk would set him running).
        frames(25);
        assertEquals(150, hero().state[7]);
        // state[40] follows his health; the gauge is drawn from it.
        assertEquals(150, hero().state[40]);
        assertTrue(played(32));
        // The ammo box (22, 33): 30 rounds for the machine gun he has not got yet.
        place(hero(), 22, 31);
        game.onKeyPressed(DOWN);
        // reserve[0][1] holds the rounds carried for weapon 1 and stays 0 until he walks over the
        // box.
        for (int i = 0; i < 60 && GameState.reserve[0][1] == 0; i++) {
            frames(1);
        }
        game.onKeyReleased(DOWN);
        frames(25);
        assertEquals(30, GameState.reserve[0][1]);
        // The machine gun (4, 36): in his hands with a full clip; held, the fire key fires it a
        // round each 100 milliseconds.
        place(hero(), 7, 36);
        game.onKeyPressed(LEFT);
        for (int i = 0; i < 60 && GameState.equippedWeapons[1] != 1; i++) {
            frames(1);
        }
        game.onKeyReleased(LEFT);
        frames(2);
        assertEquals(1, GameState.equippedWeapons[1]);
        assertEquals(1, hero().state[28]);
        assertEquals(30, GameState.ammo[0][1]);
        // One press fires a round, then holding fire for 20 frames fires more; a clip below 28 of
        // 30 means at least three rounds went.
        press(FIRE);
        game.onKeyPressed(FIRE);
        frames(20);
        game.onKeyReleased(FIRE);
        assertTrue(GameState.ammo[0][1] < 28);
        assertTrue(played(31));
        // The pound key switches back to the pistol.
        frames(10);
        press(POUND);
        frames(20);
        assertEquals(0, GameState.equippedWeapons[1]);
    }

    @Test
    public void theDoorsTriggerRunsItsEventAndTheLastZombieDownEndsTheLevel() throws Exception {
        // Down the road through the door: the threshold's trigger warns of the zombies (a dialog
        // that stops the play until the fire key).
        place(hero(), 19, 18);
        game.onKeyPressed(DOWN);
        // subState turns 1 when the trigger's dialog opens.
        for (int i = 0; i < 60 && GameState.subState == 0; i++) {
            frames(1);
        }
        game.onKeyReleased(DOWN);
        assertTrue(played(8));
        assertEquals(1, GameState.subState);
        assertEquals(8, GameState.dialogText);
        // The spitter's position is saved to show it unmoved after ten frames while the dialog is
        // up.
        int y = actor(SPITTER).sprite.posY;
        int x = actor(SPITTER).sprite.posX;
        frames(10);
        assertEquals(x, actor(SPITTER).sprite.posX);
        assertEquals(y, actor(SPITTER).sprite.posY);
        press(FIRE);
        assertEquals(0, GameState.subState);
        // The goal: the room's zombies all down. Two are not enough.
        GameState.applyHit(hero(), actor(SPITTER), 0, -20, 40, 1);
        GameState.applyHit(hero(), actor(WALKER_BELOW), 0, -20, 60, 1);
        frames(30);
        // Thirty frames with one zombie still up must not end the level.
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
        GameState.applyHit(hero(), actor(WALKER), 0, -20, 60, 1);
        for (int i = 0; i < 60 && GameState.mainState == GameState.STATE_PLAY; i++) {
            frames(1);
        }
        assertEquals(GameState.STATE_OVER, GameState.mainState);
        assertEquals(GameState.TEXT_LEVEL_COMPLETE, GameState.overText);
        assertTrue(played(35));
    }

    @Test
    public void zombiesSeeOverWaterButNotThroughWallsNorBeyondTheirSight() throws Exception {
        // Above the pond: the walker across it (228 pixels) sees the hero, the spitter 264 away
        // does not (their sight: 250).
        place(hero(), 14, 25);
        // All three zombies stay in this test, so the walker below stands in for the one across
        // the pond.
        place(actor(WALKER_BELOW), 5, 28);
        place(actor(SPITTER), 25, 25);
        place(actor(WALKER), 35, 28);
        frames(2);
        assertSame(hero(), Actor.findTarget(actor(WALKER_BELOW)));
        assertNull(Actor.findTarget(actor(SPITTER)));
        // By the building (tiles 26..34, 26..34): the walker behind it, 240 away, does not.
        place(hero(), 25, 28);
        frames(2);
        // 240 is within the sight of 250, so the building between them is what hides the hero.
        assertNull(Actor.findTarget(actor(WALKER)));
    }

    @Test
    public void hitsOnTheHeroAreCappedAndSpacedByHisHurtWindow() throws Exception {
        keep();
        // A hit takes 80 at most, and the HUD's gauge (his body) follows his health.
        Actor.advanceMove(hero(), 100);
        assertEquals(120, hero().state[7]);
        assertEquals(120, hero().state[40]);
        assertTrue(played(22));
        // Within two seconds of a hit, the next ones take nothing.
        Actor.advanceMove(hero(), 30);
        assertEquals(120, hero().state[7]);
        for (int i = 0; i < 200 && (Actor.flags & 2) != 0; i++) {
            frames(1);
        }
        Actor.advanceMove(hero(), 30);
        // After the window a hit of 30 takes all of it: 120 - 30 = 90.
        assertEquals(90, hero().state[7]);
    }

    @Test
    public void aShotNeedsARoundAndItsWeaponsIntervalAndReloadTakesWhatTheClipLacks() throws Exception {
        keep(WALKER);
        Actor walker = actor(WALKER);
        place(hero(), 19, 23);
        place(walker, 24, 23);
        frames(1);
        // The pistol takes 20 a shot; with its clip empty it does not fire.
        GameState.fireWeapon(hero(), walker, 0);
        assertEquals(40, walker.state[40]);
        assertEquals(11, GameState.ammo[0][0]);
        GameState.ammo[0][0] = 0;
        // With the clip at 0 the next call leaves both the clip and the walker's state as they
        // were.
        assertTrue(GameState.isFiringBlocked());
        GameState.fireWeapon(hero(), walker, 0);
        assertEquals(40, walker.state[40]);
        assertEquals(0, GameState.ammo[0][0]);
        // The machine gun takes 12, and fires again only 100 milliseconds later.
        GameState.ownedWeapons[0][1] = 1;
        GameState.ammo[0][1] = 24;
        GameState.reserve[0][1] = 4;
        GameState.equipWeapon(1);
        // The second call comes within the interval and does nothing, so one hit of 12 lands (40
        // to 28) and one round goes (24 to 23).
        GameState.fireWeapon(hero(), walker, 1);
        GameState.fireWeapon(hero(), walker, 1);
        assertEquals(28, walker.state[40]);
        assertEquals(23, GameState.ammo[0][1]);
        // Six frames pass the 100 ms interval; the third shot takes 28 to 16 and leaves 22 in the
        // clip.
        frames(6);
        GameState.fireWeapon(hero(), walker, 1);
        assertEquals(16, walker.state[40]);
        // Reloading moves what the clip lacks, as far as the rounds carried go; the pistol's
        // rounds have no end.
        GameState.onInteract(hero());
        assertEquals(26, GameState.ammo[0][1]);
        assertEquals(0, GameState.reserve[0][1]);
        GameState.equipWeapon(0);
        GameState.onInteract(hero());
        assertEquals(12, GameState.ammo[0][0]);
        // The pistol's reserve of -1 stays as it is after a reload.
        assertEquals(-1, GameState.reserve[0][0]);
        // A shot with nothing to hit ends in a spark before the first wall: east of the hero,
        // the building from tile 26 on.
        place(hero(), 19, 30);
        // actorCount is read first because the spark takes the next actor slot.
        int effects = GameState.actorCount;
        GameState.aimDirection = 0;
        GameState.fireWeapon(hero(), null, 0);
        assertEquals(11, GameState.ammo[0][0]);
        Actor spark = GameState.actors[effects];
        assertEquals(-101, spark.kind);
        // Tile 25 is the last before the building's wall at 26.
        assertEquals(25, GameState.toTile(spark.getX()));
    }

    @Test
    public void pickupsHealUpToFullHealthAndKitsAreKeptForLater() throws Exception {
        keep();
        hero().state[7] = 180;
        // Healing stops at 200, whatever the item's amount.
        GameState.giveItem(1);
        assertEquals(200, hero().state[7]);
        // An item of another kind (a healing kit, 7) goes into a free slot; used, it heals by
        // its amount and frees the slot.
        GameState.tables[GameState.T_ITEM_ATTR][1][0] = 7;
        GameState.giveItem(1);
        // findItemSlot gives slot 0 for the kit, and -1 once none is held.
        assertEquals(0, GameState.findItemSlot(0, 7));
        assertEquals(1, GameState.getItemCount(1, 0));
        hero().state[7] = 100;
        // Using slot 0 heals 100 by 50 to 150 and frees the slot.
        GameState.useItem(GameState.inventory[0][0], 1, 0, 0);
        assertEquals(150, hero().state[7]);
        assertEquals(-1, GameState.findItemSlot(0, 7));
    }

    @Test
    public void aTriggerFiresOnEnteringUntilItsUsesAreSpentAndAScriptWaitsForItsDialog() throws Exception {
        place(hero(), 19, 19);
        game.onKeyPressed(DOWN);
        for (int i = 0; i < 60 && GameState.subState == 0; i++) {
            frames(1);
        }
        game.onKeyReleased(DOWN);
        press(FIRE);
        // Its one use spent, the door's trigger is disarmed: back out and in, no dialog.
        assertEquals(0, actor(7).state[0]);
        place(hero(), 19, 19);
        frames(3);
        // Stepping from 19,19 to 19,21 crosses the threshold again; three frames each let the
        // trigger checks run.
        place(hero(), 19, 21);
        frames(3);
        assertEquals(0, GameState.subState);
        // A script's steps after a dialog wait for it to close.
        GameState.scripts[0] = new int[] {1, 8, 2, 35};
        GameState.runScript(0);
        assertEquals(1, GameState.subState);
        assertFalse(played(35));
        // scriptState stays 1 while the script waits, and is 0 once it has run to its end.
        assertEquals(1, GameState.scriptState);
        press(FIRE);
        assertTrue(played(35));
        assertEquals(0, GameState.scriptState);
    }
}
