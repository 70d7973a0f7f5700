/*
 * Checks the level's objects and their scripts in the rooms from tile row 40 down. Each test picks
 * its actors by kind and order with kind(), usually clears the zombies, and puts the hero in a
 * room with enter. It then runs frames or presses keys and reads back actor state arrays,
 * GameState's statics and screen pixels. World positions are in pixels, 24 to a tile. GameState's
 * camera coordinates and distances are shifted right by 14 to give pixels.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other kinds on the level, in the four rooms below the fight's: the survivors
 * and their safe area (A), the objects, the lever, the plate and its door, the gate and the
 * terminal under its roof (B), the nest, the waypoints, the mounted gun and the traps (C), the
 * way out (D). The game is started from its menu and its frames run by hand, with the keys the
 * canvas forwards.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsTest extends InPlay {

    /**
     * Key codes as the canvas forwards them to the game; KEY_0 is the character code of '0'.
     */
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_OK = -8, KEY_0 = 48;
    // The level's rows before the ones below (their object ids follow), and the walker.
    static final int WALKER = 1;

    // The n-th actor of the kind in the rooms below (tile row 40 and down), in their order.
    private Actor kind(int kind, int n) {
        // Scans the actor list in order and counts only actors of the kind that stand at tile row
        // 40 or below, since n is decremented only for those. So kind(9, 1) passes the first such
        // crate and returns the second. It returns null when fewer than n + 1 actors match.
        for (int i = 0; i < GameState.actorCount; i++) {
            Actor a = GameState.actors[i];
            if (a.kind == kind && GameState.toTile(a.getY()) >= 40 && n-- == 0) {
                return a;
            }
        }
        return null;
    }

    // The zombies leave the level (none threatens the survivors).
    private void noZombies() {
        // Counts down from the end, so that if removeActor closes the gap, the actors not yet
        // visited keep their indices.
        for (int i = GameState.actorCount - 1; i >= 0; i--) {
            if (GameState.actors[i].kind == 3) {
                GameState.removeActor(GameState.actors[i]);
            }
        }
    }

    private int pixel(int x, int y) {
        // Turns a world point into a screen pixel. The camera coordinates shifted right by 14 give
        // the screen's top-left corner: a cameraX of 1000 << 14 makes world x 1100 appear at
        // screen x 100.
        return screen.getPixel(x - (GameState.cameraX >> 14), y - (GameState.cameraY >> 14));
    }

    private void closeDialogs() throws Exception {
        // At most ten presses, so a dialog that never closes ends the loop and the test's own
        // checks fail instead of hanging.
        for (int i = 0; i < 10 && GameState.subState != 0; i++) {
            press(FIRE);
        }
    }

    @Test
    public void survivorsTheHeroTalksToFollowHimToTheSafeAreaWhereTheyAreCounted() throws Exception {
        Actor first = kind(1, 0);
        Actor second = kind(1, 1);
        Actor area = kind(25, 0);
        noZombies();
        enter(25, 50);
        // The safe area is marked on its tiles (1..9, 52..59), shaded, with its count on the HUD.
        assertTrue(GameState.hasTileFlag(1, 52, 16));
        assertTrue(GameState.countersShown[0]);
        assertEquals(2, GameState.counterGoals[0]);
        // Fire next to a survivor: he joins the hero's squad and follows him (a guard, 2).
        place(first, 30, 44);
        place(hero(), 29, 44);
        frames(1);
        // A frame runs first so the game picks the survivor beside the hero as its interaction
        // target before FIRE is pressed.
        assertSame(first, GameState.interactTarget);
        press(FIRE);
        assertEquals(2, first.state[17]);
        place(second, 30, 46);
        place(hero(), 29, 46);
        frames(1);
        press(FIRE);
        // Three in the squad: the hero and both survivors.
        assertEquals(3, GameState.squad.length);
        // He walks to the area (a few tiles at a time); they come after him, stay in it and are
        // counted: its script says so.
        int[][] way = {{24, 48}, {18, 51}, {12, 53}, {1, 55}};
        // The hero moves in jumps, with 60 frames at each stop, so the followers can catch up
        // before the next jump.
        for (int[] w : way) {
            place(hero(), w[0], w[1]);
            frames(60);
        }
        // Waits up to 600 frames for the area's state[0] to leave 1. After that, state[14] holds
        // the count of survivors in it.
        for (int i = 0; i < 600 && area.state[0] == 1; i++) {
            frames(1);
        }
        assertEquals(0, area.state[0]);
        assertEquals(2, area.state[14]);
        // The first survivor's state[17] goes from the 2 he had as a follower to 1, and he stands
        // on a tile carrying flag 16.
        assertEquals(1, first.state[17]);
        assertTrue(GameState.hasTileFlag(GameState.toTile(first.getX()), GameState.toTile(first.getY()), 16));
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
        assertEquals(11, GameState.dialogText);
    }

    @Test
    public void aSurvivorNearTheZombieHoldingTheHeroBreaksItsHold() throws Exception {
        Actor survivor = kind(1, 0);
        Actor walker = GameState.resolveObject(WALKER);
        noZombies();
        // noZombies removed the walker with the others, so it is added back on its own.
        GameState.addActor(walker);
        enter(25, 50);
        place(survivor, 26, 50);
        place(hero(), 25, 50);
        frames(1);
        // FIRE beside the survivor makes him follow the hero, which keeps him near when the walker
        // grabs.
        press(FIRE);
        place(walker, 25, 53);
        // The walker is put three tiles below the hero, and up to 300 frames run until Actor.mode
        // becomes 100.
        for (int i = 0; i < 300 && Actor.mode != 100; i++) {
            frames(1);
        }
        assertEquals(100, Actor.mode);
        // Held: the survivor within reach of the walker breaks the hold (GameState.lockReady),
        // goes for it, and the walker is thrown back.
        place(survivor, GameState.toTile(walker.getX()) + 1, GameState.toTile(walker.getY()));
        for (int i = 0; i < 30 && Actor.mode == 100; i++) {
            frames(1);
        }
        assertTrue(Actor.mode != 100);
        assertSame(walker, GameState.lockedTarget);
        // Either 9 or 11 in the walker's state[20] passes as thrown back.
        assertTrue(walker.state[20] == 9 || walker.state[20] == 11);
    }

    @Test
    public void theTimerShowsTheTimeLeftAndRunsItsScriptWhenItIsUp() throws Exception {
        Actor timer = kind(21, 0);
        noZombies();
        enter(25, 50);
        // Its box (the HUD's frame 15) with the time left in the font sprite's colour.
        boolean text = false;
        // The HUD is read straight from the bitmap, without the camera offset that pixel()
        // applies.
        for (int x = 270; x < 400; x++) {
            text |= screen.getPixel(x, 20) == 0xFFFFF0A0;
        }
        assertTrue(text);
        assertEquals(0xFFFF0000, screen.getPixel(272, 10));
        // Setting state[7] to 200 short of state[8] brings the timer close to its end. Up to 30
        // frames then run until a dialog opens, which makes subState non-zero.
        timer.state[7] = timer.state[8] - 200;
        for (int i = 0; i < 30 && GameState.subState == 0; i++) {
            frames(1);
        }
        assertEquals(0, timer.state[0]);
        assertEquals(13, GameState.dialogText);
        closeDialogs();
        // Once the dialogs are closed, the red at (272, 10) is gone, so the box is no longer
        // drawn.
        assertTrue(screen.getPixel(272, 10) != 0xFFFF0000);
    }

    @Test
    public void theHerosStrikesBreakACrateThatShowsWhatItHid() throws Exception {
        Actor crate = kind(9, 1);
        // state[3] holds the object id of what the crate hides; it is resolved before anything
        // moves.
        Actor hidden = GameState.resolveObject(crate.state[3]);
        noZombies();
        enter(66, 49);
        place(hero(), 65, 49);
        // Two strikes (50 of its 100 each, Actor.repelEnemies) break it: it falls apart and the
        // ammo box under it lies at its middle.
        press(KEY_0);
        frames(20);
        // After one strike, state[4] stays 0 and health reads 50 of 100; the second strike must
        // bring state[4] to 3.
        assertEquals(50, crate.state[5]);
        assertEquals(0, crate.state[4]);
        press(KEY_0);
        for (int i = 0; i < 40 && crate.state[4] != 3; i++) {
            frames(1);
        }
        assertEquals(3, crate.state[4]);
        // The hidden object ends up 12 pixels right of and below the crate's position, which is
        // half a tile.
        assertEquals(crate.getX() + 12, hidden.getX());
        assertEquals(crate.getY() + 12, hidden.getY());
    }

    @Test
    public void aShotHitsTheCrateInItsWay() throws Exception {
        Actor crate = kind(9, 3);
        noZombies();
        enter(62, 51);
        // Facing the crate (64, 51) along the road, no zombie to aim at, he aims and shoots: the
        // shot takes half of its health (GameState.hitObject).
        place(hero(), 61, 51);
        // RIGHT is held for two frames to turn the hero, and ten frames let him stop before the
        // two FIRE presses 20 frames apart.
        game.onKeyPressed(RIGHT);
        frames(2);
        game.onKeyReleased(RIGHT);
        frames(10);
        press(FIRE);
        frames(20);
        press(FIRE);
        frames(5);
        assertEquals(11, GameState.ammo[0][0]);
        assertEquals(50, crate.state[5]);
    }

    @Test
    public void aBarrelBlowsUpHurtingWhatStandsRoundItAndLeavesAScorchMark() throws Exception {
        Actor barrel = kind(9, 4);
        Actor crate = kind(9, 2);
        noZombies();
        enter(44, 55);
        // A crate beside the barrel (41, 58); the hero strikes the barrel from below.
        crate.setPosition(42 * 24, 58 * 24);
        // The crate was set by its corner, (1008, 1392), not by the tile centre that place uses.
        // The hero stands on tile (41, 59), whose centre is (996, 1428).
        place(hero(), 41, 59);
        press(KEY_0);
        // state[4] turning 1 within ten frames shows that the strike set the barrel off.
        for (int i = 0; i < 10 && barrel.state[4] == 0; i++) {
            frames(1);
        }
        assertEquals(1, barrel.state[4]);
        Actor blast = null;
        for (int i = 0; i < 40 && blast == null; i++) {
            frames(1);
            for (int k = 0; k < GameState.actorCount; k++) {
                // Keeps the last actor of kind -100 whose state[0] is 4 found in a frame; the
                // search stops at the first frame that has one.
                blast = GameState.actors[k].kind == -100 && GameState.actors[k].state[0] == 4 ? GameState.actors[k] : blast;
            }
        }
        // Its blast (GameState.spawnEffect, 40 of power over 72 pixels): the crate beside it is
        // damaged, the hero thrown back; its scorch mark stays, half seen through.
        assertNotNull(blast);
        assertEquals(3, barrel.state[4]);
        assertTrue(crate.state[5] < 100);
        frames(30);
        int scorch = pixel(blast.getX(), blast.getY());
        // The mark is read 30 frames later at the blast's centre. It must differ from 0xFF282018
        // and have a blue channel under 0x40.
        assertTrue(scorch != 0xFF282018 && (scorch & 0xFF) < 0x40);
    }

    @Test
    public void walkingIntoACrateSlidesItATileAlong() throws Exception {
        Actor crate = kind(9, 0);
        noZombies();
        enter(62, 49);
        place(hero(), 63, 48);
        frames(1);
        game.onKeyPressed(RIGHT);
        // Records whether any frame showed mode 11 with this crate as pushedActor, since the push
        // may end before the loop does.
        boolean pushing = false;
        // RIGHT stays held until the crate's x reaches 65 * 24 = 1560, or until 40 frames pass.
        for (int i = 0; i < 40 && crate.getX() != 65 * 24; i++) {
            frames(1);
            pushing |= Actor.mode == 11 && GameState.pushedActor == crate;
        }
        game.onKeyReleased(RIGHT);
        assertTrue(pushing);
        assertEquals(65 * 24, crate.getX());
        assertEquals(48 * 24, crate.getY());
        frames(5);
        // state[4] still reads 0 five frames after the push, so the crate is not broken.
        assertEquals(0, crate.state[4]);
    }

    @Test
    public void thePlateHoldsTheDoorOpenAndTheLeverSwitchesItOff() throws Exception {
        Actor plate = kind(23, 0);
        Actor door = kind(32, 0);
        Actor lever = kind(10, 0);
        noZombies();
        enter(66, 50);
        // Door animation 2 goes with shut and 3 with open, as the steps below show.
        assertEquals(2, door.sprite.getAnim());
        // Someone on the plate (tiles 70..71, 53..54): the door is open; off it, shut.
        place(hero(), 70, 53);
        frames(3);
        assertEquals(3, door.sprite.getAnim());
        place(hero(), 66, 50);
        frames(3);
        assertEquals(2, door.sprite.getAnim());
        // Fire beside the lever (78, 58): the plate is off, and the door stays open.
        place(hero(), 78, 57);
        frames(1);
        assertSame(lever, GameState.interactTarget);
        press(FIRE);
        // plate.state[12] at 0 marks the plate switched off, and the ten further frames check that
        // the door does not fall back.
        assertEquals(0, plate.state[12]);
        assertEquals(3, door.sprite.getAnim());
        frames(10);
        assertEquals(3, door.sprite.getAnim());
    }

    @Test
    public void crossingTheLineOnTheRoadOpensTheGateAcrossIt() throws Exception {
        Actor gate = kind(22, 1);
        noZombies();
        enter(42, 49);
        // The gate (60, 48..51) bars the road: its tiles are in the way, its bar drawn.
        assertTrue(GameState.isTileBlocked(60, 49));
        // 0xFFC8C8D0 is the bar's colour at (1444, 1200), four pixels into tile 60 on row 50.
        assertEquals(0xFFC8C8D0, pixel(60 * 24 + 4, 50 * 24));
        game.onKeyPressed(RIGHT);
        // RIGHT is held for up to 200 frames, until the hero's x reaches 63 * 24 = 1512, three
        // tiles past the gate.
        for (int i = 0; i < 200 && hero().getX() < 63 * 24; i++) {
            frames(1);
        }
        game.onKeyReleased(RIGHT);
        // The line at 44 opened it (GameState.activateGridActor): he walked through.
        assertEquals(0, gate.state[0]);
        assertFalse(GameState.isTileBlocked(60, 49));
        assertTrue(hero().getX() >= 63 * 24);
        assertTrue(pixel(60 * 24 + 4, 50 * 24) != 0xFFC8C8D0);
    }

    @Test
    public void underTheRoofTheTerminalLightsUpAndOpensTheMenu() throws Exception {
        Actor terminal = kind(14, 0);
        noZombies();
        enter(68, 50);
        // Outside, the roof (tiles 74..78, 40..44) covers the terminal.
        assertEquals(0xFF803030, pixel(75 * 24, 42 * 24));
        // (1800, 1008) lies inside the roof. x 1776, on edge tile 74, must keep the roof colour
        // once the inside no longer does.
        place(hero(), 77, 41);
        frames(2);
        // Under it, the roof is only outlined, the terminal is his to use and lights up.
        assertTrue(pixel(75 * 24, 42 * 24) != 0xFF803030);
        assertEquals(0xFF803030, pixel(74 * 24, 42 * 24));
        assertSame(terminal, GameState.interactTarget);
        assertEquals(0, terminal.state[16]);
        press(FIRE);
        assertEquals(GameState.STATE_PAUSE, GameState.mainState);
    }

    @Test
    public void theZonePastTheDoorWalksTheHeroToTheGunHeMountsFiresAndLeaves() throws Exception {
        Actor gun = kind(29, 0);
        Actor zombie = kind(3, 0);
        noZombies();
        enter(2, 57);
        // Into the zone (tiles 1..4, 61..62): he walks by himself along the waypoints to the gun
        // (Actor's mode 103), where its mark tells him to use it.
        place(hero(), 2, 61);
        // Two frames inside the zone are enough to switch Actor.mode to 103.
        frames(2);
        assertEquals(103, Actor.mode);
        int told = -1;
        // Any dialog met on the walk is recorded and closed with FIRE so the walk goes on, for 300
        // frames at most.
        for (int i = 0; i < 300 && Actor.mode == 103; i++) {
            frames(1);
            if (GameState.subState != 0) {
                told = GameState.dialogText;
                press(FIRE);
            }
        }
        assertEquals(16, told);
        // The walk must end within 7 pixels of the fourth kind-32 actor.
        assertTrue(GameState.distance(hero(), kind(32, 3)) >> 14 <= 7);
        // He takes the gun: on it, its machine gun loaded; held, fire shoots a zombie before it.
        GameState.addActor(zombie);
        place(zombie, 11, 70);
        frames(1);
        assertSame(gun, GameState.interactTarget);
        press(FIRE);
        // Mounting takes several frames, and mode 21 is what the test treats as on the gun.
        for (int i = 0; i < 30 && Actor.mode != 21; i++) {
            frames(1);
        }
        assertEquals(21, Actor.mode);
        assertSame(gun, GameState.turret);
        assertEquals(1, GameState.equippedWeapons[1]);
        assertEquals(30, GameState.ammo[0][1]);
        game.onKeyPressed(FIRE);
        frames(10);
        game.onKeyReleased(FIRE);
        // Ten frames with FIRE held must spend some of the 30 rounds.
        assertTrue(GameState.ammo[0][1] < 30);
        // The soft key takes him off it, his pistol back in hand.
        frames(10);
        press(SOFT_OK);
        // Any mode below 20 counts as off the gun.
        assertTrue(Actor.mode < 20);
        assertEquals(null, GameState.turret);
        assertEquals(0, GameState.equippedWeapons[1]);
    }

    @Test
    public void theNestIsLaidOutRoundItsWakerAndFlashesOnceNoZombieStandsInIt() throws Exception {
        Actor waker = kind(18, 0);
        Actor first = kind(3, 0);
        Actor second = kind(3, 1);
        // The zombies are kept here, because the nest needs its walkers.
        place(hero(), 30, 75);
        frames(2);
        // The walkers stand round the waker (16, 66), awake.
        assertTrue(GameState.distance(waker, first) >> 14 <= 24 * 2);
        // 48 pixels is two tiles, and both walkers must be at least that close to the waker.
        assertTrue(GameState.distance(waker, second) >> 14 <= 24 * 2);
        assertEquals(1, waker.state[9]);
        // Both brought down: the zone round the nest flashes and its script runs.
        for (Actor z : new Actor[] {first, second}) {
            // A hit of 100 from the hero on each, applied directly through applyHit, brings both
            // down without a fight.
            GameState.applyHit(hero(), z, 0, 0, 100, 1);
        }
        for (int i = 0; i < 20 && GameState.subState == 0; i++) {
            frames(1);
        }
        assertEquals(14, GameState.dialogText);
        assertEquals(0, kind(27, 0).state[0]);
        assertTrue(GameState.flashFrames > 0);
    }

    @Test
    public void theTrapsOnTheRoadHurtTheHero() throws Exception {
        Actor log = kind(28, 0);
        Actor mine = kind(28, 1);
        Actor rocks = kind(28, 2);
        noZombies();
        enter(24, 70);
        // The rocks fall over the road ahead, again and again.
        boolean fell = false;
        boolean again = false;
        // fell and again catch movement of y in both directions over 60 frames, so the rocks must
        // fall and also be reset at least once.
        for (int i = 0; i < 60; i++) {
            int before = rocks.getY();
            frames(1);
            fell |= rocks.getY() > before;
            again |= rocks.getY() < before;
        }
        assertTrue(fell && again);
        // Under the log's hill, it comes rolling down on him.
        int y = log.getY();
        place(hero(), 29, 69);
        int health = hero().state[7];
        // Runs until the log is within 30 pixels above the hero or 150 frames pass; two more
        // frames then let the hit land.
        for (int i = 0; i < 150 && log.getY() < hero().getY() - 30; i++) {
            frames(1);
        }
        frames(2);
        assertTrue(log.getY() > y);
        assertTrue(hero().state[7] < health);
        // Stepping on the mine (once his last hurt is over): it blinks, then hurts him as he
        // stands on it.
        place(hero(), 24, 70);
        // Waits, for at most 200 frames, while bit 2 of Actor.flags is set, with the hero standing
        // off the mine at (24, 70).
        for (int i = 0; i < 200 && (Actor.flags & 2) != 0; i++) {
            frames(1);
        }
        health = hero().state[7];
        place(hero(), 25, 69);
        for (int i = 0; i < 60 && mine.state[16] != 2; i++) {
            frames(1);
        }
        assertEquals(2, mine.state[16]);
        // Exactly 20 lost, all from the mine once its state[16] reached 2.
        assertEquals(health - 20, hero().state[7]);
    }

    @Test
    public void theWayOutEndsTheLevel() throws Exception {
        noZombies();
        enter(44, 69);
        // Entering the room opens dialog 15, and the FIRE that answers it ends the game.
        assertEquals(15, GameState.dialogText);
        press(FIRE);
        assertEquals(GameState.STATE_OVER, GameState.mainState);
        assertEquals(GameState.TEXT_LEVEL_COMPLETE, GameState.overText);
    }
}
