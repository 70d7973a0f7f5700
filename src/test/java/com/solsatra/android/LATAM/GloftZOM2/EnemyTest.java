package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.wrapper.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other enemies: one of each AI type that the actors' code tells apart, in the
 * rooms east of the second. The game is started from its menu and its frames are run by hand, as
 * the loop runs them, with the keys the canvas forwards; each test keeps one enemy (or the ones
 * that one path runs) and puts the hero near it.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnemyTest extends InPlay {

    static final int LEFT = -3, RIGHT = -4, FIRE = -5, KEY_0 = 48;
    // The enemies by their object ids (their rows in the level), and the walker of the fight.
    static final int AI3 = 9, AI10 = 10, AI11 = 11, AI5 = 12, AI7 = 13, AI4 = 15, AI6 = 16, AI8 = 17, AI9 = 18, AI14 = 19, AI2 = 21,
        AI12 = 22, AI13 = 24, CALLED = 25, CALLED2 = 26, WALKER = 1;

    // Only these enemies stay on the level, and the hero stands dx tiles west (east when
    // negative) of the first.
    private Actor meet(int dx, int... ids) {
        for (int k = GameState.actorCount - 1; k >= 0; k--) {
            Actor a = GameState.actors[k];
            boolean kept = false;
            for (int id : ids) {
                kept |= a.objectId == id;
            }
            if (a.kind == 3 && !kept) {
                GameState.removeActor(a);
            }
        }
        Actor enemy = actor(ids[0]);
        hero().setPosition(enemy.getX() - dx * 24, enemy.getY());
        return enemy;
    }

    private int ai(Actor enemy) {
        return GameState.getTypeAttribute(enemy.state[0], 10);
    }

    // Runs frames until the enemy is in the state (at most n), and tells whether it got there.
    private boolean until(Actor enemy, int state, int n) throws Exception {
        for (int i = 0; i < n && enemy.state[20] != state && GameState.mainState == GameState.STATE_PLAY; i++) {
            frames(1);
        }
        return enemy.state[20] == state;
    }

    private boolean played(int sound) {
        return shadowOf(GameState.soundPool).wasResourcePlayed(GameState.SOUND_FILES[GameState.soundIndex(sound)]);
    }

    @Test
    public void theWalkersKindsAndTheGhostsChaseLungeAndHoldTheHero() throws Exception {
        int[] ids = {AI3, AI10, AI11, AI5, AI7};
        int[] types = {3, 10, 11, 5, 7};
        // The hero west of each, but east of the lavender one, which stands east of a building.
        int[] dx = {5, 5, -5, 5, 5};
        for (int n = 0; n < ids.length; n++) {
            if (n > 0) {
                play();
            }
            Actor enemy = meet(dx[n], ids[n]);
            assertEquals(types[n], ai(enemy));
            assertTrue(until(enemy, 7, 200));
            // The kinds 2 and 11 take a path to the hero as they lunge (Actor.assignNextTarget).
            assertEquals(types[n] == 11 ? 1 : 0, Actor.lastAmmo);
            assertTrue(until(enemy, 8, 40));
            assertEquals(100, Actor.mode);
            assertSame(enemy, Actor.focusUnit);
            assertEquals(190, hero().state[7]);
        }
    }

    @Test
    public void aGhostIsHitOnlyInTheHerosLight() throws Exception {
        // Seven tiles east, in his gun's range but past his light (four tiles ahead): the shot
        // goes through it.
        Actor ghost = meet(7, AI5);
        frames(2);
        assertTrue((ghost.state[24] & 0x20) != 0);
        assertSame(ghost, GameState.findTarget(true));
        press(FIRE);
        assertEquals(11, GameState.ammo[0][0]);
        assertEquals(40, ghost.state[40]);
        // Two tiles ahead of him it shows, and the next shot hits.
        hero().setPosition(ghost.getX() - 48, ghost.getY());
        frames(8);
        assertEquals(0, ghost.state[24] & 0x20);
        press(FIRE);
        assertEquals(20, ghost.state[40]);
        // Its aura went in the light; out of it again, the aura comes back.
        hero().setPosition(ghost.getX() - 7 * 24, ghost.getY());
        frames(8);
        assertTrue((ghost.state[24] & 0x20) != 0);
        assertNotNull(GameState.effectHandles[ghost.state[30]]);
    }

    @Test
    public void theCrawlerWalksAPathToTheHeroRidesHimAndIsStruckOff() throws Exception {
        Actor crawler = meet(4, AI2, AI12);
        Actor charger = actor(AI12);
        charger.state[10] = 3;
        assertEquals(2, ai(crawler));
        assertTrue(until(crawler, 7, 100));
        // Its path: an actor on the level that walks the tiles to him, the crawler on it.
        Actor path = GameState.actors[crawler.state[36]];
        assertEquals(GameState.PATH, path.kind);
        frames(1);
        path = GameState.actors[crawler.state[36]];
        assertEquals(GameState.PATH, path.kind);
        assertEquals(path.sprite.posX, crawler.sprite.posX);
        assertTrue(until(crawler, 8, 100));
        assertEquals(192, hero().state[7]);
        // On him: where he goes it goes (and he cannot take aim anew); the others that see him
        // still take him as their target.
        frames(2);
        assertTrue(Actor.suspended);
        assertEquals(hero().sprite.posY + 2, crawler.sprite.posY);
        charger.setPosition(hero().getX() + 96, hero().getY());
        Actor.faceTarget(charger, null);
        frames(2);
        assertSame(hero(), Actor.findTarget(charger));
        // The strike (key 0) knocks it off, spent.
        press(KEY_0);
        frames(6);
        assertTrue(crawler.state[20] >= 100);
    }

    @Test
    public void theLeaperLeapsAndKnocksTheHeroDownAndTheThrowerThrowsItsVolley() throws Exception {
        Actor leaper = meet(5, AI4);
        assertEquals(4, ai(leaper));
        assertTrue(until(leaper, 12, 20));
        assertTrue(until(leaper, 13, 20));
        int x = leaper.sprite.posX;
        assertTrue(until(leaper, 19, 40));
        assertTrue(leaper.sprite.posX < x);
        // Near him, it strikes and knocks him down (mode 16); his gauge shows what he has left.
        assertTrue(until(leaper, 8, 200));
        assertEquals(188, hero().state[7]);
        assertEquals(16, Actor.mode);
        frames(1);
        assertEquals(188, hero().state[40]);
        // The thrower, fifteen seconds into the fight, throws globs at him.
        play();
        Actor thrower = meet(4, AI6);
        assertEquals(6, ai(thrower));
        thrower.state[37] = 15000;
        assertTrue(until(thrower, 21, 100));
        assertTrue(until(thrower, 22, 40));
        int globs = 0;
        for (int i = 0; i < 30 && thrower.state[20] == 22; i++) {
            frames(1);
            for (int k = 0; k < GameState.actorCount; k++) {
                globs += GameState.actors[k].kind == -101 && GameState.actors[k].state[0] == GameState.EFFECT_PROJECTILE ? 1 : 0;
            }
        }
        assertTrue(globs > 0);
        assertEquals(0, thrower.state[37]);
    }

    @Test
    public void theBruteLungesStrikesAndKnocksTheHeroBack() throws Exception {
        Actor brute = meet(4, AI8);
        assertEquals(8, ai(brute));
        assertTrue(until(brute, 8, 200));
        assertTrue(played(35));
        assertEquals(185, hero().state[7]);
        assertEquals(102, Actor.mode);
        // It strikes again while he is near, and never holds him.
        assertTrue(until(brute, 7, 60));
        assertTrue(Actor.mode != 100);
    }

    @Test
    public void theStalkersWaitStrikeFromAfarAndBackOff() throws Exception {
        int[] ids = {AI9, AI14};
        int[] damage = {6, 8};
        for (int n = 0; n < ids.length; n++) {
            if (n > 0) {
                play();
            }
            Actor stalker = meet(5, ids[n]);
            assertEquals(n == 0 ? 9 : 14, ai(stalker));
            assertTrue(until(stalker, 30, 200));
            // It waits facing him, then strikes from where it stands: a hit that throws him back.
            int x = stalker.sprite.posX;
            assertTrue(until(stalker, 8, 300));
            assertTrue(until(stalker, 30, 60));
            assertEquals(x, stalker.sprite.posX);
            assertEquals(200 - damage[n], hero().state[7]);
            assertEquals(102, Actor.mode);
        }
    }

    @Test
    public void theChargerStrikesThenSpitsAndChargesFromAfar() throws Exception {
        Actor charger = meet(2, AI12);
        assertEquals(12, ai(charger));
        // Near, it strikes him (knocked, 98).
        assertTrue(until(charger, 8, 200));
        assertEquals(185, hero().state[7]);
        // Stepped back five tiles and standing still, he gets its spit, and its charge.
        assertTrue(until(charger, 4, 40));
        hero().setPosition(charger.getX() - 120, charger.getY());
        assertTrue(until(charger, 13, 200));
        boolean spat = false;
        for (int i = 0; i < 20 && !spat; i++) {
            frames(1);
            for (int k = 0; k < GameState.actorCount; k++) {
                spat |= GameState.actors[k].kind == -101 && GameState.actors[k].state[0] == GameState.EFFECT_PROJECTILE;
            }
        }
        assertTrue(spat);
        assertTrue(played(34));
        hero().state[7] = 1000;
        assertTrue(until(charger, 39, 300));
        int x = charger.sprite.posX;
        assertTrue(until(charger, 41, 100) || charger.state[20] == 42);
        assertTrue(charger.sprite.posX < x);
    }

    @Test
    public void theSpecialEnemySlamsAndOnceHurtCallsItsOthers() throws Exception {
        Actor special = meet(2, AI13, CALLED, CALLED2);
        assertEquals(13, ai(special));
        // Up and to the left of it, in the slam's reach (90 pixels round it).
        hero().setPosition(special.getX() - 48, special.getY() - 30);
        assertTrue(until(special, 45, 200));
        assertTrue(until(special, 46, 20));
        assertEquals(180, hero().state[7]);
        assertSame(special, GameState.specialActor);
        // Spent once, it stands again (its body at 500); its calls bring the two walkers that
        // waited to their places, moving.
        assertEquals(3, actor(CALLED).state[10]);
        GameState.applyHit(hero(), special, 0, -30, 300, 1);
        assertEquals(500, special.state[40]);
        assertEquals(1, Actor.frameCounter);
        hero().setPosition(special.getX() - 48, special.getY() - 30);
        assertTrue(until(special, 49, 300));
        assertTrue(until(special, 50, 40));
        assertEquals(0, actor(CALLED).state[10]);
    }

    @Test
    public void aPathGoesRoundWallsAndWaterWithinItsLimits() throws Exception {
        // In the first room east, from west of its building (tiles 104..110, 2..6) to east of it.
        int from = GameState.findPath(103 * 24 + 12 << 14, 4 * 24 + 12 << 14, 111 * 24 + 12 << 14, 4 * 24 + 12 << 14, 50, 200);
        assertTrue(from >= 0);
        Actor path = GameState.actors[from];
        int[] s = path.state;
        assertEquals(103, s[21]);
        assertEquals(111, s[21 + 2 * (s[0] - 1)]);
        for (int i = 0; i < s[0]; i++) {
            assertFalse(GameState.isTileBlocked(s[21 + 2 * i], s[22 + 2 * i]));
        }
        assertTrue(s[0] > 9);
        // Too far apart, or more nodes than allowed: none.
        assertEquals(-1, GameState.findPath(103 * 24 << 14, 4 * 24 << 14, 115 * 24 << 14, 4 * 24 << 14, 50, 200));
        assertEquals(-1, GameState.findPath(103 * 24 << 14, 4 * 24 << 14, 111 * 24 << 14, 4 * 24 << 14, 8, 200));
        // An actor that follows it walks it to its end, where it is released.
        Actor crawler = meet(1, AI2);
        crawler.state[36] = GameState.indexOf(path);
        for (int i = 0; i < 2000 && s[20] < 555; i++) {
            GameState.applyMoveStep(crawler, 1, false);
        }
        assertEquals(555, s[20]);
        assertEquals(111, GameState.toTile(path.getX()));
        assertTrue(GameState.isTargetGone(crawler.state[36]));
    }

    @Test
    public void theHeroFallenUnderABlowOnItsWayIsDeadWithinHisFall() throws Exception {
        // The brute strikes again and again while he stands near: each strike knocks him back
        // (mode 102), also once he has fallen. The game is over after his fall all the same.
        Actor brute = meet(1, AI8);
        hero().state[7] = 10;
        for (int i = 0; i < 400 && GameState.mainState == GameState.STATE_PLAY; i++) {
            frames(1);
        }
        assertTrue(hero().state[7] <= 0);
        assertEquals(GameState.STATE_OVER, GameState.mainState);
        assertEquals(GameState.TEXT_GAME_OVER, GameState.overText);
        assertTrue(brute.state[20] == 7 || brute.state[20] == 8);
    }

    @Test
    public void firePressesLeaveTheHeroWhereHeStandsAndFlashHisGun() throws Exception {
        Actor walker = meet(6, AI3);
        walker.state[10] = 3;
        frames(2);
        int x = hero().sprite.posX;
        int y = hero().sprite.posY;
        for (int i = 0; i < 10; i++) {
            press(FIRE);
            frames(8);
        }
        assertTrue(GameState.ammo[0][0] < 12);
        assertEquals(x, hero().sprite.posX);
        assertEquals(y, hero().sprite.posY);
        // The flash (sprite 15) over his chest as he fires.
        game.onKeyPressed(FIRE);
        frames(1);
        game.onKeyReleased(FIRE);
        int sx = GameState.screenX(hero().getX());
        int sy = GameState.screenY(hero().getY()) - 30;
        assertEquals(0xFFFFFFF0, screen.getPixel(sx, sy));
    }

    @Test
    public void whatTheHerosStrikeFellsStaysDown() throws Exception {
        // The charger beside him takes his blow (Actor.launchStrike) and lies dead (101); the
        // stalker on his other side, with 20 health left, the shove that comes with it
        // (Actor.repelEnemies) and falls (109 and on): neither gets up with no health.
        Actor charger = meet(1, AI12, AI9);
        Actor stalker = actor(AI9);
        stalker.setPosition(hero().getX() - 26, hero().getY());
        stalker.state[40] = 20;
        press(KEY_0);
        frames(20);
        assertEquals(0, charger.state[40]);
        assertEquals(101, charger.state[20]);
        assertEquals(0, stalker.state[40]);
        assertTrue(stalker.state[20] >= 100);
    }
}
