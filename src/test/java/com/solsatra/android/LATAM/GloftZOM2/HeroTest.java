/*
 * Checks the hero once a level is in play. It covers how he is built from the level's actor row
 * and how held keys walk and run him and carry the camera into the next room. It also checks how
 * the HUD gauges track health and ammo and that the pause freezes him. GameState's static helpers
 * are tested too: line tracing, the actor grid, key and direction masks, bit fields and table
 * lookups. The game, screen, frames, press and hero helpers come from InPlay; keys go in as the
 * codes the canvas forwards, and take effect on the next frame. Positions are plain pixels, while
 * cameraX and the line helpers use fixed point shifted left by 14 bits.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hero on the level: the game is started from its menu and its frames are run by
 * hand, as the loop runs them, with the keys the canvas forwards.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroTest extends InPlay {

    /**
     * Exact colours looked for on the screen: his body, the gauge fills, the lost part of a gauge
     * and the low-ammo warning.
     */
    static final int BODY = 0xFFF0D000;
    static final int HEALTH = 0xFFE02020;
    static final int AMMO = 0xFFE0C020;
    static final int LOST = 0xFF501010;
    static final int WARNING = 0xFFFF4040;
    /**
     * Key codes as the canvas forwards them; EngineTest reads -1 as KEY_UP and -7 as
     * KEY_SOFT_BACK.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

    /**
     * Holds a key for n frames, then draws 3 more frames after letting go so that the release has
     * taken effect.
     */
    private void hold(int key, int n) throws Exception {
        game.onKeyPressed(key);
        frames(n);
        game.onKeyReleased(key);
        frames(3);
    }

    private int screenX() {
        // His x on screen. The camera's x is fixed point, shifted right 14 bits to get pixels; at
        // the start this is 852 - 160 = 692.
        return hero().getX() - (GameState.cameraX >> 14);
    }

    @Test
    public void theHeroIsBuiltFromTheLevelAndStandsInTheCameraOfHisRoom() throws Exception {
        // The level's row: kind 0 at 852, 252, type 1 (row 0 of the type table), 200 health in
        // his one part (state 40, from the part table), armed with weapon entry 0.
        assertEquals(0, hero().kind);
        assertEquals(852, hero().getX());
        assertEquals(252, hero().getY());
        assertEquals(0, hero().state[0]);
        assertEquals(200, hero().state[40]);
        assertEquals(0, hero().state[28]);
        assertSame(GameState.sprites[GameState.SPRITE_ACTORS], hero().sprite.spriteData);
        // Armed and standing, facing down (the actors' first facing).
        assertEquals(64 + 6, hero().sprite.getAnim());
        // The camera shows his room (0..960 wide) as far right as it goes; his body is drawn
        // where he stands.
        assertEquals(0, GameState.currentRoom);
        // The room is 960 wide and the screen 800, so the camera's furthest right is 960 - 800 =
        // 160, kept shifted left by 14. His body shows 20 pixels above his feet, at 692, 232.
        assertEquals(160 << 14, GameState.cameraX);
        assertEquals(BODY, screen.getPixel(852 - 160, 252 - 20));

        // Walking left, the camera follows him: he stays in the middle of the screen.
        hold(LEFT, 40);
        assertTrue(hero().getX() < 600);
        assertEquals(400, screenX());
        assertEquals(BODY, screen.getPixel(400, hero().getY() - 20));
    }

    @Test
    public void directionKeysWalkTheHeroWallsStopHimAndTheCameraMovesToTheNextRoom() throws Exception {
        // Up: the walk up (armed: 72 + 0) until the building's wall (tiles 28..37, 2..7) stops
        // him; his feet probe 12 pixels ahead, and he is put on his tile's centre.
        game.onKeyPressed(UP);
        frames(2);
        // Two frames into the key, the walk-up animation, 72, is playing.
        assertEquals(72, hero().sprite.getAnim());
        frames(20);
        game.onKeyReleased(UP);
        frames(3);
        // 20 frames later the wall has stopped him: x is unchanged at 852 and y is 8 * 24 + 12 =
        // 204.
        assertEquals(852, hero().getX());
        assertEquals(8 * 24 + 12, hero().getY());

        // Right, once he stands (half a second after stopping; before, he would set off running):
        // the walk, its frames stepping, then the run (72 + 3, 76 + 3).
        frames(25);
        game.onKeyPressed(RIGHT);
        frames(2);
        // Right, once he is standing, starts the walk, 72 + 3. 4 frames later its frame has
        // changed, and 20 more bring the run, 76 + 3.
        assertEquals(72 + 3, hero().sprite.getAnim());
        int frameId = hero().sprite.getFrameId();
        frames(4);
        assertTrue(frameId != hero().sprite.getFrameId());
        frames(20);
        assertEquals(76 + 3, hero().sprite.getAnim());
        game.onKeyReleased(RIGHT);
        frames(3);
        // Once the key is let go he stops: 3 more frames leave his x, and his y of 204, unchanged.
        int stopped = hero().getX();
        frames(3);
        assertEquals(stopped, hero().getX());
        assertEquals(8 * 24 + 12, hero().getY());
        // Through the door into the second room: the camera travels there, then rests.
        assertTrue(stopped > 40 * 24);
        assertEquals(1, GameState.currentRoom);
        assertTrue(GameState.cameraMoving);
        assertTrue(GameState.cameraX > 160 << 14 && GameState.cameraX < 960 << 14);
        frames(80);
        assertFalse(GameState.cameraMoving);
        assertEquals(960 << 14, GameState.cameraX);
    }

    @Test
    public void theHudGaugesFollowTheHerosHealthAndAmmo() throws Exception {
        // The gauges fill their panels' places: health 16..28 at 38..214, ammo 48..60.
        assertEquals(HEALTH, screen.getPixel(200, 22));
        assertEquals(AMMO, screen.getPixel(200, 54));
        // Health 100 of 200 fills half the 176-pixel gauge, 88 pixels, so x 38 + 80 is filled and
        // 38 + 96 is lost. With 3 rounds the ammo fill ends between 38 + 40 and 38 + 48.
        hero().state[7] = 100;
        GameState.ammo[0][0] = 3;
        frames(1);
        assertEquals(HEALTH, screen.getPixel(38 + 80, 22));
        assertEquals(LOST, screen.getPixel(38 + 96, 22));
        assertEquals(AMMO, screen.getPixel(38 + 40, 54));
        assertEquals(LOST, screen.getPixel(38 + 48, 54));

        // Under a seventh of the clip, the low-ammo warning blinks (Actor.drawWeaponHud).
        int warned = 0;
        // Over 8 frames with 3 rounds, the warning never shows at 160, 240.
        for (int i = 0; i < 8; i++) {
            frames(1);
            warned += screen.getPixel(160, 240) == WARNING ? 1 : 0;
        }
        assertEquals(0, warned);
        GameState.ammo[0][0] = 0;
        // With no rounds left, the warning shows on some of 8 frames but not all, so it blinks.
        // The ammo gauge is lost from its first column, 38.
        for (int i = 0; i < 8; i++) {
            frames(1);
            warned += screen.getPixel(160, 240) == WARNING ? 1 : 0;
        }
        assertTrue(warned > 0 && warned < 8);
        assertEquals(LOST, screen.getPixel(38, 54));
    }

    @Test
    public void pauseAndResumeKeepTheHerosPlaceAndState() throws Exception {
        // Back is pressed while right is held, pausing him mid-walk; his place, mode, animation,
        // frame and the camera are then noted.
        game.onKeyPressed(RIGHT);
        frames(10);
        press(BACK);
        game.onKeyReleased(RIGHT);
        assertEquals(GameState.STATE_PAUSE, GameState.mainState);
        int x = hero().sprite.posX;
        int y = hero().sprite.posY;
        int mode = Actor.mode;
        int anim = hero().sprite.getAnim();
        int frame = hero().sprite.getFrame();
        int cameraX = GameState.cameraX;
        // 10 paused frames change none of them.
        frames(10);
        assertEquals(x, hero().sprite.posX);
        assertEquals(y, hero().sprite.posY);
        assertEquals(mode, Actor.mode);
        assertEquals(anim, hero().sprite.getAnim());
        assertEquals(frame, hero().sprite.getFrame());

        // Fire resumes play from the pause menu without moving him or the camera.
        game.onKeyPressed(FIRE);
        frames(1);
        assertEquals(GameState.STATE_PLAY, GameState.mainState);
        assertEquals(x, hero().sprite.posX);
        assertEquals(cameraX, GameState.cameraX);
        game.onKeyReleased(FIRE);
        // With no key held he stands, facing right.
        frames(2);
        assertEquals(0, Actor.mode);
        assertEquals(64, hero().sprite.getAnim());
        assertEquals(x, hero().sprite.posX);
    }

    @Test
    public void linesAreBlockedByFlaggedTilesAndByActorsOnTheGrid() {
        // The road's y, 252, in the 14-bit fixed point the line helpers take.
        int road = 252 << 14;
        // Along the road: clear; up into the building (tiles 28..37, 2..7): blocked, the hit
        // point is the last free step before its bottom row.
        assertFalse(GameState.isLineBlocked(300 << 14, road, 900 << 14, road, null, false, 1));
        int[] hit = new int[2];
        // Up from the road into the building, the hit point keeps x 852 and stops at y 192..197.
        // That is the row just below the building's last row, 7, whose tiles end at 8 * 24 = 192.
        assertTrue(GameState.isLineBlocked(852 << 14, road, 852 << 14, 60 << 14, hit, false, 1));
        assertEquals(852, hit[0] >> 14);
        assertTrue((hit[1] >> 14) >= 192 && (hit[1] >> 14) < 198);
        // The same line when walls are not asked for; the flags of water only.
        assertFalse(GameState.isLineBlocked(852 << 14, road, 852 << 14, 60 << 14, null, false, 8));
        // A tracer standing inside a wall is not stopped by its own tile.
        assertFalse(GameState.isLineBlocked(850 << 14, 150 << 14, 850 << 14, 160 << 14, null, false, 1));
        // Off the map every flag is set.
        assertTrue(GameState.hasTileFlag(-1, 5, 8));
        assertTrue(GameState.isTileBlocked(80, 5));
        // traceLine: tiles with an ignored flag let it pass unless they carry an extra flag.
        assertFalse(GameState.traceLine(852 << 14, road, 852 << 14, 60 << 14, null, false, 1, 1, 0));
        assertTrue(GameState.traceLine(852 << 14, road, 852 << 14, 60 << 14, null, false, 1, 1, 1));

        // The hero stands on the grid (unit flag 128): lines for units stop at him, walls don't.
        int tx = GameState.toTile(hero().getX());
        int ty = GameState.toTile(hero().getY());
        assertSame(hero(), GameState.getActorAt(tx, ty));
        // A line along the road past him, checked against flag 128, stops at him.
        assertTrue(GameState.isLineBlocked(600 << 14, road, 900 << 14, road, null, false, 128));
        // Lifted off it (so that he does not block his own moves) and put back.
        GameState.updateActorGrid(hero(), 1, true);
        assertNull(GameState.getActorAt(tx, ty));
        assertFalse(GameState.hasTileFlag(tx, ty, 128));
        GameState.updateActorGrid(hero(), 0, true);
        assertSame(hero(), GameState.getActorAt(tx, ty));
        assertEquals(1, GameState.collisionLayer(tx, ty));
        assertSame(hero(), GameState.findActor(1, GameState.collisionObject(tx, ty)));
    }

    @Test
    public void keysDirectionsAndPackedBitsTranslate() {
        // GLLib's actions to the game's keys: a direction key and a keypad corner.
        assertEquals(GameState.KEY_UP | 1 << 9, GameState.gameKeys(1 << 1 | 1 << 15));
        // A direction mask to the directions 0..7 (east, counter-clockwise), and back.
        assertEquals(-1, GameState.directionFromKeys(0));
        assertEquals(0, GameState.directionFromKeys(GameState.DIR_RIGHT));
        // Actor.mapKeyBits turns the same GLLib bit 1 into a mask that reads as direction 3.
        assertEquals(3, GameState.directionFromKeys(Actor.mapKeyBits(1 << 1)));
        assertEquals(6, GameState.directionFromKeys(GameState.KEY_DOWN));
        // getDirectionMask and directionFromKeys round-trip all 8 directions.
        for (int d = 0; d < 8; d++) {
            assertEquals(d, GameState.directionFromKeys(GameState.getDirectionMask(d)));
        }
        // Packed values: a byte under a shifted mask, read and written, signs kept.
        int slots = 0;
        // Writing -1 into each of the four bytes fills the whole int with ones, giving -1; the top
        // slot's mask, 255 << 24, is itself negative.
        for (int slot = 0; slot < 4; slot++) {
            slots = GameState.setBits(slots, 255 << slot * 8, -1);
        }
        assertEquals(-1, slots);
        // getBits shifts the field down without extending its sign. 7 reads back as 7, the
        // still-full byte below reads as 255 until cast to byte, and a full 16-bit field reads as
        // 0xFFFF.
        slots = GameState.setBits(slots, 255 << 24, 7);
        assertEquals(7, GameState.getBits(slots, 255 << 24));
        assertEquals(-1, (byte) GameState.getBits(slots, 255 << 16));
        assertEquals(0xFFFF, GameState.getBits(-1, 0xFFFF00));
    }

    @Test
    public void theTablesAreReadByRowPartAndSubEntry() {
        int[][][] tables = GameState.tables;
        // Marker values go in at the indices the getters compute. The part table's row is type *
        // PARTS + part, and the subpart table's row is (type * PARTS + part) * PARTS + subpart, so
        // type 0, part 1, subpart 3 is row PARTS + 3.
        tables[GameState.T_TYPE_PARAM][0][5] = 11;
        tables[GameState.T_PART_PARAM][0 * GameState.PARTS + 2][4] = 22;
        tables[GameState.T_SUBPART_HEALTH][(0 * GameState.PARTS + 1) * GameState.PARTS + 3][2] = 33;
        assertEquals(11, GameState.getTypeParam(0, 5));
        // The same indices read through getTypeAttr and getSlotParam give 0, so the markers show
        // only where they were written.
        assertEquals(0, GameState.getTypeAttr(0, 5));
        assertEquals(22, GameState.getPartParam(0, 2, 4));
        assertEquals(0, GameState.getSlotParam(0, 2, 4));
        assertEquals(33, GameState.getSubpartHealth(0, 1, 3, 2));
        // The hero's gauge: his part's health in the table against his state.
        assertEquals(200, Actor.getEffectiveHealth(hero()));
        hero().state[40] = 50;
        assertEquals(50, Actor.getPartsDamageSum(hero()));
    }
}
