/*
 * Drives the game as a state machine that GLLib calls once a frame. update turns the frame's GLLib
 * actions into game key bits, runs loading, a menu or play, and then paints. In play the hero runs
 * first, then the actors of his room and the effects; the occupancy grid, room and camera follow.
 * Actor's code reads and writes the same static fields, so the order inside updatePlay is the
 * order in which the world changes. load must succeed before loadLevel, which reads a level's map,
 * tables and actors from the data pack, builds the tile flags and every room list, and places the
 * camera. Drawing sorts a copy of the actors by sortKey over the room's cached tile bitmap, then
 * adds the HUD; sound goes through one SoundPool made in load.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android2d.igp.IgpLauncher;

import javax.microedition.canvas.GameImage;
import javax.microedition.canvas.Graphics;

/**
 * The game: GLLib's frame calls update(), which runs the current state and paints it. The states
 * are loading, the main menu (Play, More games, Exit), play (the level's actors seen through the
 * camera) and pause (Resume, back to the main menu). The data comes from two packs: "/text" holds
 * one text entry per language (GLLib's language order), "/data" the sprite data, the font and the
 * levels. The settings are kept in the record store "settings".
 *
 * The static members below the states are the world the actors (Actor) live in: the clock, the
 * tile map and its collision flags, the rooms, the actor lists with the hero, the parameter tables
 * of the level, the camera, the sprites and the HUD, the keys, then the fights, the weapons, the
 * items, the triggers and scripts, the effects and the sound. Positions are in 14-bit fixed
 * point, tiles are 24 pixels, directions are 0..7 counter-clockwise from east (0 east, 2 north,
 * 4 west, 6 south).
 */
class GameState extends GLLib {

    /**
     * The state numbers are not consecutive; update and paint have a case for each of the five.
     */
    static final int STATE_LOADING = 0;
    static final int STATE_MENU = 1;
    static final int STATE_PAUSE = 3;
    // The actors' code tests mainState == 6 for play.
    static final int STATE_PLAY = 6;
    // The level is over, won or lost (overText says which): back to the main menu.
    static final int STATE_OVER = 7;

    /*
     * The game's key bits (keysPressed, keysHeld), as the actors read them: bit n for keypad
     * digit n, then the direction keys, fire, star, pound and the soft keys. A direction is two
     * bits, its keypad digit and its direction key; the keypad corners are single bits.
     */
    static final int KEY_NUM0 = 1 << 0;
    /**
     * Only the bits in ACTION_KEYS are ever set by gameKeys: fire, key 0, the four keypad corners,
     * the direction keys, star, pound and the two soft keys.
     */
    static final int KEY_FIRE = 1 << 5;
    static final int KEY_UP = 1 << 10;
    static final int KEY_DOWN = 1 << 11;
    static final int KEY_LEFT = 1 << 12;
    static final int KEY_RIGHT = 1 << 13;
    static final int KEY_STAR = 1 << 15;
    static final int KEY_POUND = 1 << 16;
    static final int KEY_SOFT_OK = 1 << 18;
    static final int KEY_SOFT_BACK = 1 << 19;
    // The game key bit of each GLLib action (initKeyMaps): 1..4 the directions, 5 fire, 6 key 0,
    // 7, 9, 13, 15 the keypad corners 1, 3, 7, 9, 16 star, 17 pound, 18, 19 the soft keys.
    static final int[] ACTION_KEYS = {0, KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_FIRE, KEY_NUM0, 1 << 1, 0, 1 << 3, 0, 0, 0,
        1 << 7, 0, 1 << 9, KEY_STAR, KEY_POUND, KEY_SOFT_OK, KEY_SOFT_BACK};
    // The direction masks of the actors (Actor.setFlagMask): up, down, left, right.
    static final int DIR_UP = 4 | 1024;
    /**
     * Each mask holds two bits, so a test with & finds either one. directionFromKeys checks right
     * before left and down before up, so a mask holding both halves of a pair counts as right or
     * down.
     */
    static final int DIR_DOWN = 256 | 2048;
    static final int DIR_LEFT = 16 | 4096;
    static final int DIR_RIGHT = 64 | 8192;

    // The names of the text pack and the data pack.
    static String textPack = "/text";
    static String dataPack = "/data";
    /*
     * The entries of the data pack: entry n < SPRITE_COUNT is the sprite data of sprite id n
     * (empty for an id the game does not use), then the font, then the levels, LEVEL_ENTRIES
     * each: the map, the actors, the room size and the parameter tables.
     */
    static final int SPRITE_COUNT = 34;
    /**
     * Entry 0 doubles as the tile sprite: map value n draws its frame n - 1. The other named ids
     * pick the actors', effects', HUD and gauge sprite data out of sprites.
     */
    static final int DATA_TILES = 0;
    static final int SPRITE_ACTORS = 1;
    static final int SPRITE_EFFECTS = 4;
    static final int SPRITE_HUD = 12;
    static final int SPRITE_GAUGE = 20;
    /**
     * Level n's entries start at DATA_LEVELS + LEVEL_ENTRIES * n. With 34 sprites, level 0 reads
     * entries 35 to 38 and level 1 entries 39 to 42.
     */
    static final int DATA_FONT = SPRITE_COUNT;
    static final int DATA_LEVELS = SPRITE_COUNT + 1;
    static final int LEVEL_MAP = 0;
    static final int LEVEL_ACTORS = 1;
    static final int LEVEL_ROOMS = 2;
    static final int LEVEL_TABLES = 3;
    static final int LEVEL_ENTRIES = 4;
    // The resource entries, whose last index LimitConstants keeps (lastResourceIndex).
    static int[] entries = {};

    // The strings of the text entries.
    static final int TEXT_LOADING = 0;
    static final int TEXT_PLAY = 1;
    static final int TEXT_EXIT = 2;
    static final int TEXT_RESUME = 3;
    static final int TEXT_MAIN_MENU = 4;
    static final int TEXT_PAUSED = 5;
    static final int TEXT_GAME_OVER = 6;
    static final int TEXT_LEVEL_COMPLETE = 7;
    static final int TEXT_MORE_GAMES = 9;

    /**
     * The record holds only the language code, as its bytes; loadSettings reads and writes it.
     */
    static final String SETTINGS = "settings";
    /**
     * Pixels become tiles by integer division (toTile), so pixel 23 is tile 0 and pixel 24 tile 1,
     * and a negative pixel above -24 also lands on tile 0.
     */
    static final int TILE_SIZE = 24;
    // The speed of the camera moving to the next room, in pixels per second.
    static final int CAMERA_SPEED = 600;

    /**
     * Changed through setState, which also resets menuIndex; only the constructor sets it
     * directly.
     */
    static int mainState;
    /**
     * The highlighted item of the current menu; updateMenu keeps it in range with a modulo.
     */
    static int menuIndex;
    // The title of STATE_OVER.
    static int overText;
    // The game keys pressed since the last frame, and held now.
    static int keysPressed;
    static int keysHeld;

    // The language code the game was started with (the LANGUAGE extra), or null.
    static String languageCode;

    // The sprite data by sprite id.
    static TileMap[] sprites;
    /**
     * The bitmap font for every menu, dialog and counter; its charHeight also spaces the menu
     * rows.
     */
    static GlyphFont font;
    /**
     * units holds a single level at index 0, and drawGroup indexes it with this value.
     */
    static int currentLevel;
    // The level's tiles by row, 0 empty, n the tile sprite's frame n - 1.
    static byte[][] levelMap;

    // The touch of this frame, or -1.
    private static int touchX = -1;
    /**
     * Read only while touchX is not -1.
     */
    private static int touchY;

    GameState(Object midlet, Object display) {
        super(midlet, display);
        // The data is not read here; load runs in the frames that follow.
        mainState = STATE_LOADING;
    }

    /**
     * One frame: the time and the frame's keys, the state's logic, then its picture.
     */
    void update() {
        // frameTime and frameDelta both take GLLib's deltaTime. Every timer, speed and countdown
        // of the frame is scaled by it, so a long frame moves things further in one go.
        frameTime = frameDelta = deltaTime;
        gameTime += deltaTime;
        // The GLLib masks are turned into game key bits once, so every state tests the same bits
        // this frame.
        keysPressed = gameKeys(framePressedKeys);
        keysHeld = gameKeys(heldMask);
        switch (mainState) {
        case STATE_LOADING:
            // load runs whole in a single frame; when it returns false it is simply tried again on
            // the next frame.
            if (load()) {
                setState(STATE_MENU);
            }
            break;
        case STATE_MENU:
            // The number passed is the item count: three on the main menu, two when paused, and
            // one (back to the main menu) after a level.
            updateMenu(3);
            break;
        case STATE_PAUSE:
            updateMenu(2);
            break;
        case STATE_OVER:
            updateMenu(1);
            break;
        case STATE_PLAY:
            updatePlay();
            break;
        }
        // The touch lasts one frame: updateMenu has read it above, and it is cleared before the
        // paint so that the next frame starts without it.
        touchX = -1;
        // Painting comes after the logic, so the picture shows the state this frame ended in.
        paint(graphics);
    }

    // The game key bits of a mask of GLLib actions.
    static int gameKeys(int actions) {
        // Each set action bit i adds ACTION_KEYS[i]. Example: actions with bits 1 and 5 give
        // KEY_UP | KEY_FIRE = 1024 + 32 = 1056.
        int keys = 0;
        for (int i = 0; i < ACTION_KEYS.length; i++) {
            if ((actions & 1 << i) != 0) {
                keys |= ACTION_KEYS[i];
            }
        }
        return keys;
    }

    static void setState(int state) {
        // Resetting menuIndex makes each menu open on its first item: Play, Resume or Main menu.
        mainState = state;
        menuIndex = 0;
    }

    /**
     * Loads the settings, the text of the language and the data pack's sprites and font. A pack
     * that cannot be read is reported by GLLib's asserts; false is returned and the game stays in
     * the loading state.
     */
    static boolean load() {
        boolean loaded = false;
        try {
            loadSettings();
            // The settings come first, so the language they choose picks the text pack's entry.
            loadTextFromPack(textPack, getLanguage());
            openPack(dataPack);
            sprites = new TileMap[SPRITE_COUNT];
            for (int i = 0; i < SPRITE_COUNT; i++) {
                // An empty entry marks an unused sprite id and leaves sprites[i] null.
                byte[] data = readDataBytes(i);
                if (data.length > 0) {
                    sprites[i] = new TileMap();
                    sprites[i].loadSprite(data, 0);
                }
            }
            // hudSprite and font are set only when loading gets this far; the menus and the HUD
            // draw with them.
            hudSprite = sprites[SPRITE_HUD];
            font = new GlyphFont(readDataBytes(DATA_FONT));
            initSound();
            // The pack's data is released on both paths; loadLevel opens the same pack again when
            // a level starts.
            releasePackData();
            loaded = true;
        } catch (Exception e) {
            log("GameState.load: " + e);
            releasePackData();
        }
        return loaded;
    }

    /**
     * The saved language is used unless the game was started with another one, which is then
     * saved.
     */
    static void loadSettings() {
        byte[] saved = rmsRead(SETTINGS);
        // new String and getBytes below both use the platform's default charset, so the saved code
        // reads back as it was written.
        String savedCode = saved != null ? new String(saved) : null;
        if (languageCode == null) {
            languageCode = savedCode;
        }
        if (languageCode != null) {
            setLanguage(languageCode);
            // Writing only on a change leaves the store untouched on a normal start.
            if (!languageCode.equals(savedCode)) {
                saveChunkedData(SETTINGS, languageCode.getBytes());
            }
        }
    }

    // The menu of the current state: the item picked by keys or a touch, or back.
    static void updateMenu(int items) {
        if ((keysPressed & KEY_UP) != 0) {
            // Adding items - 1 before the modulo keeps the index non-negative: with 3 items, up
            // from 0 gives (0 + 2) % 3 = 2, the last item.
            menuIndex = (menuIndex + items - 1) % items;
        }
        if ((keysPressed & KEY_DOWN) != 0) {
            menuIndex = (menuIndex + 1) % items;
        }
        int picked = -1;
        if ((keysPressed & (KEY_FIRE | KEY_SOFT_OK)) != 0) {
            picked = menuIndex;
        }
        if (touchX >= 0) {
            for (int i = 0; i < items; i++) {
                int y = menuItemY(i);
                // A touch picks the item whose band, one character height above and below its
                // centre row, holds touchY. The touch's x is not tested, and when bands overlap
                // the last matching item wins.
                if (touchY >= y - font.charHeight && touchY < y + font.charHeight) {
                    picked = menuIndex = i;
                }
            }
        }
        if ((keysPressed & KEY_SOFT_BACK) != 0) {
            // Back leaves the pause menu for the game, and the main menu for good.
            picked = mainState == STATE_PAUSE ? 0 : items - 1;
        }
        if (picked < 0) {
            return;
        }
        if (mainState == STATE_MENU) {
            if (picked == 0) {
                // The level is loaded before the state changes, so the first frame of play finds
                // levelMap, the actors and the camera ready.
                loadLevel(0);
                setState(STATE_PLAY);
            } else if (picked == 1) {
                // More games: the promotion screens, in the game's language and orientation.
                IgpLauncher.launchIgp(languageCode != null ? languageCode : "EN", getScreenHeight2() > getScreenWidth2(), false);
            } else {
                // The last item of the main menu, also chosen by the back key.
                exitGame();
            }
        } else if (picked == 0 && mainState == STATE_PAUSE) {
            setState(STATE_PLAY);
        } else {
            // The pause menu's second item, or the end of the level.
            levelMap = null;
            // The looping sequence stops before the menu shows. With levelMap null, refresh also
            // skips the grid until the next level is loaded.
            stopLoop();
            setState(STATE_MENU);
        }
    }

    /**
     * One frame of play: back pauses, and an open dialog waits for the fire key; otherwise the
     * hero runs under the player's control (a weapon that fires once a press fires as his fire
     * starts; held ones fire from his frame, Actor.runFrame's mode 8) and his health is checked
     * (Actor.handleDeath), the other actors of his room and the effects run their kind's update,
     * then the effects move, the hero takes the pickups he walks over and the fallen zombies are
     * taken off the level; the collision grid and the room follow, and the camera follows the
     * hero (the actor the hero's frame names, updateActorView).
     */
    static void updatePlay() {
        if ((keysPressed & KEY_SOFT_BACK) != 0) {
            // Pausing returns before any actor runs, so the frame that pauses changes nothing
            // else.
            setState(STATE_PAUSE);
            return;
        }
        // While a dialog shows (subState 1) nothing moves. Closing it may run the script on
        // (closeDialog), and the script may open the next dialog at once.
        if (subState != 0) {
            if ((keysPressed & (KEY_FIRE | KEY_SOFT_OK)) != 0) {
                closeDialog();
            }
            return;
        }
        // updateInput latches this frame's requests before the hero's frame reads them.
        updateInput();
        // The cooldown counts down by the frame's milliseconds and stops at 0; fireWeapon will not
        // fire until it reaches 0.
        fireCooldown = Math.max(0, fireCooldown - frameTime);
        Actor.tickStatusTimer();
        updateTimedEvent();
        // actorCount is read on each pass, so actors added during the loop, such as effects, paths
        // and markers, are reached in the same frame.
        for (int i = 0; i < actorCount; i++) {
            Actor actor = actors[i];
            if (actor == player) {
                // Off the grid while he moves, so that his own tile does not let him through.
                updateActorGrid(player, 1, true);
                // The hero's mode before his frame, compared after it to see whether his fire
                // started this frame.
                int mode = Actor.mode;
                if (controlsEnabled) {
                    updateInteraction();
                    Actor.runFrame(player);
                }
                int weapon = equippedWeapons[1];
                // A weapon fires here only on the frame his mode turns to 8; a weapon whose column
                // 21 is 4 fires while the key is held, from his frames, and is skipped here.
                // fireWeapon still checks the cooldown and the clip.
                if (Actor.mode == 8 && mode != 8 && weapon >= 0 && getWeaponParam(weapon, 21) != 4) {
                    fireWeapon(player, findTarget(true), weapon);
                }
                afterHeroFrame(mode);
                player.updateByType();
                Actor.updateDepth(player);
                Actor.handleDeath(player);
                // Back on the grid where he stands, for the others that look for him there.
                updateActorGrid(player, 0, true);
            } else if (actor.kind < 0 || roomOf(actor) == currentRoom) {
                actor.updateByType();
                if (actor.kind == 3) {
                    // A zombie's place in the drawing order (lying ones lower, one holding the
                    // hero next to him).
                    Actor.updateFacing(actor);
                } else {
                    updateOrder(actor);
                }
            }
        }
        // The order matters. Effects move before pickups are taken, and removeFallen runs before
        // refreshOccupancy so the removed zombies no longer mark tiles. updateRoom then follows
        // the hero's new tile, and the camera uses the new room.
        updateEffects();
        updateItems();
        removeFallen();
        refreshOccupancy();
        updateRoom();
        updateCamera();
        // His body (the HUD's gauge) shows his health: a knockdown (Actor.aimAt) takes the same
        // slot for its push.
        player.state[40] = Math.max(0, player.state[7]);
    }

    static int menuItemY(int item) {
        // Item 0 sits at the screen's middle and each further item two character heights lower;
        // negative items go above, so -2 is the title's row. Example: on a 320-pixel-high screen
        // with 16-pixel characters, item 1 is at 160 + 32 = 192.
        return (getScreenHeight2() >> 1) + item * font.charHeight * 2;
    }

    static void paint(Graphics g) {
        // The whole screen is cleared every frame, and each state draws over it.
        g.setColor(0x101018);
        g.fillRect(0, 0, getScreenWidth2(), getScreenHeight2());
        switch (mainState) {
        case STATE_LOADING:
            // A bar while the data is read.
            g.setColor(0x808080);
            g.fillRect(getScreenWidth2() / 4, getScreenHeight2() / 2 - 4, getScreenWidth2() / 2, 8);
            break;
        case STATE_MENU:
            paintMenu(g, -1, TEXT_PLAY, TEXT_MORE_GAMES, TEXT_EXIT);
            break;
        case STATE_PLAY:
            paintLevel(g);
            break;
        case STATE_PAUSE:
        case STATE_OVER:
            paintLevel(g);
            // A dark panel keeps the menu readable over the map.
            g.setColor(0x101018);
            // The panel spans from three items above the middle to two below, which leaves room
            // for the title at -2 and the items at 0 and 1.
            g.fillRect(getScreenWidth2() / 4, menuItemY(-3), getScreenWidth2() / 2, menuItemY(2) - menuItemY(-3));
            if (mainState == STATE_PAUSE) {
                paintMenu(g, TEXT_PAUSED, TEXT_RESUME, TEXT_MAIN_MENU);
            } else {
                // The -1 ends the item list, so STATE_OVER shows one item, matching updateMenu(1).
                paintMenu(g, overText, TEXT_MAIN_MENU, -1);
            }
            break;
        }
        if (mainState == STATE_PLAY && subState != 0) {
            // An open dialog: its text on a panel across the screen's middle.
            g.setColor(0x101018);
            g.fillRect(0, menuItemY(-1), getScreenWidth2(), font.charHeight * 2);
            font.setColor(0xFFFFFF);
            font.drawString(g, getString(dialogText), getScreenWidth2() >> 1, menuItemY(-1) + font.charHeight,
                Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // A title (or -1 for none) and the items (up to a -1), the selected one highlighted, in the
    // bitmap font.
    static void paintMenu(Graphics g, int title, int... items) {
        int x = getScreenWidth2() >> 1;
        if (title >= 0) {
            font.setColor(0xFFFFFF);
            font.drawString(g, getString(title), x, menuItemY(-2), Graphics.HCENTER | Graphics.VCENTER);
        }
        // The list stops at the first -1, so a menu with fewer items is passed with -1 in the
        // spare place.
        for (int i = 0; i < items.length && items[i] >= 0; i++) {
            font.setColor(i == menuIndex ? 0xFFD040 : 0xC0C0C0);
            font.drawString(g, getString(items[i]), x, menuItemY(i), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The tiles seen by the camera, the actors from the back to the front (their sort keys; the
     * hero draws his health gauge with himself), then the HUD.
     */
    static void paintLevel(Graphics g) {
        setTarget(g);
        paintTiles(g);
        // The actors are sorted in a copy, so actors keeps its own order for the update loop. The
        // insertion sort is stable, so equal sortKeys draw in list order. Effects
        // (Integer.MAX_VALUE) draw last, roofs just before them and the use marker before the
        // roofs.
        Actor[] order = new Actor[actorCount];
        System.arraycopy(actors, 0, order, 0, actorCount);
        for (int i = 1; i < order.length; i++) {
            for (int j = i; j > 0 && order[j - 1].sortKey > order[j].sortKey; j--) {
                Actor a = order[j];
                order[j] = order[j - 1];
                order[j - 1] = a;
            }
        }
        for (int i = 0; i < order.length; i++) {
            // paintingActor tells drawMarker, and the actors' own draws, which actor is being
            // painted.
            paintingActor = order[i];
            if (order[i] == player) {
                // The hint of where a hit came from shows behind him or in front of him
                // (Actor.updateHint), and while he aims, his weapon's reach (Actor.drawAimMarker,
                // when the settings ask for it).
                paintHint(g, false);
            }
            order[i].paint(g, false);
            if (order[i] == player) {
                paintHint(g, true);
                if (equippedWeapons[1] >= 0) {
                    Actor.drawAimMarker(g, player);
                }
            }
        }
        // Cleared after the last actor, so drawMarker called outside this loop draws nothing.
        paintingActor = null;
        paintHud(g);
    }

    /**
     * The HUD besides the hero's health gauge: the ammo gauge of the equipped weapon in its
     * panel (the HUD sprite's frame HUD_AMMO), and the actors' weapon HUD (the low-ammo warning);
     * a mark over the hero's target while targeting, the bar of the last hit zombie's health
     * (addBarEffect) while it lasts, and while a zombie holds the hero, how near he is to break
     * free (the fire presses Actor.tickCombatTimers counts, of 5).
     */
    static void paintHud(Graphics g) {
        // There is no HUD when playState is not 0, while it is hidden, or before a level has a
        // hero.
        if (playState != 0 || hudSuppressed || player == null) {
            return;
        }
        int weapon = equippedWeapons[1];
        if (weapon >= 0) {
            // Module 2 of the ammo panel's frame puts the gauge's place into tempRect, read back
            // as the gauge's x0, y0, x1 and y1.
            hudSprite.getFrameModuleRect(HUD_AMMO, 2, tempRect, 0);
            hudSprite.paintFrame(g, HUD_AMMO, 0, 0, 0);
            // The clip size (weapon column 13) is the gauge's full value and the rounds in the
            // clip are its fill. Example: 6 of 12 on a 40-pixel gauge fills 20 pixels.
            drawGauge(g, sprites[SPRITE_GAUGE], GAUGE_AMMO, 0, GAUGE_BACK, GAUGE_LOST, 0, getWeaponParam(weapon, 13),
                ammo[playerIndex][weapon], tempRect[0], tempRect[1], tempRect[2], tempRect[3], 0, 0, 64);
        }
        Actor.drawWeaponHud(g, player);
        paintCommandHud(g);
        // The target is sought again for the mark, so the mark follows the nearest visible zombie
        // in range every frame.
        Actor target = findTarget(true);
        if (targetingEnabled && target != null) {
            g.setColor(0xFFFF4040);
            // A 6-pixel square 48 pixels above the target's feet, in screen pixels.
            g.fillRect(screenX(target.getX()) - 3, screenY(target.getY()) - 48, 6, 6);
        }
        // barTimer counts frames, not milliseconds. The fill is barValue / barMax of 100 pixels,
        // with barMax kept at least 1. Example: 30 of 120 fills 25 pixels.
        if (barTimer > 0) {
            barTimer--;
            g.setColor(0xFF000000);
            g.fillRect(38, 72, 102, 8);
            g.setColor(barColour);
            g.fillRect(39, 73, 100 * barValue / Math.max(1, barMax), 6);
        }
        // Each counted fire press (countB) fills 8 pixels of the 40-pixel bar, which is full at 5.
        if (Actor.mode == 100 && struggleShown) {
            int x = screenX(player.getX()) - 20;
            int y = screenY(player.getY()) - 56;
            g.setColor(0xFF000000);
            g.fillRect(x, y, 40, 6);
            g.setColor(0xFFFFFFFF);
            g.fillRect(x, y, 8 * Math.min(Actor.countB, 5), 6);
        }
    }

    // An interruption pauses a running game.
    static void pauseGame() {
        // Only play pauses; an interruption in any other state changes nothing.
        if (mainState == STATE_PLAY) {
            setState(STATE_PAUSE);
        }
    }

    // The game lays out on the canvas's own size (the buffer MultiScreenLauncher chose, or the
    // screen's when started on its own), not on the view's size that GameCanvas hands on.
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(getWidth(), getHeight());
    }

    protected void onPointerPressed(int x, int y) {
        // The touch waits for the next update, which reads it once and clears it; a second press
        // before then replaces it.
        touchX = x;
        touchY = y;
    }

    void releaseResources() {
        // Everything dropped here is read again only by load and loadLevel.
        sprites = null;
        font = null;
        levelMap = null;
    }

    // Keys held while the game was away are dropped.
    void afterResume() {
        clearKeyStates();
    }

    // ---------------------------------------------------------------------------------------
    // Time
    // ---------------------------------------------------------------------------------------

    // Milliseconds of this frame (frameDelta holds the same), and since the start of the game.
    static int frameTime;
    static int frameDelta;
    static int gameTime;
    // Countdown timers in milliseconds; updateTimers runs them down to 0.
    static int[] timers = new int[8];

    static void updateTimers() {
        for (int i = 0; i < timers.length; i++) {
            // A timer never goes below 0, so 0 means it has run out.
            timers[i] = Math.max(0, timers[i] - frameTime);
        }
    }

    static void setTimer(int timer) {
        // Setting 0 ends the timer at once.
        timers[timer] = 0;
    }

    // ---------------------------------------------------------------------------------------
    // Random numbers, bits and geometry
    // ---------------------------------------------------------------------------------------

    // Scratch arrays the actors fill and read back: points and vectors of two, rects of four.
    static int[] tempPoint = new int[2];
    static int[] scratchPoint = new int[2];
    static int[] hitPoint = new int[2];
    static int[] deltaBuffer = new int[2];
    static int[] scratchVector = new int[2];
    static int[] scratchBuffer = new int[4];
    static int[] tempRect = new int[4];
    static int[] tmpRect = new int[4];
    static int[] scratchRect = new int[4];
    static int[] rectBuffer = new int[4];
    // The direction the hero aims, faces, and is grabbed from.
    static int aimDirection;
    static int playerDirection;
    static int grabDirection;

    // A pseudo-random int, 0 or more.
    static int nextRandom() {
        // Masking the sign bit gives 0 to Integer.MAX_VALUE, where Math.abs would leave
        // Integer.MIN_VALUE negative.
        return random.nextInt() & 0x7FFFFFFF;
    }

    // The value under the mask, shifted down to bit 0.
    static int getBits(int value, int mask) {
        // Example: value 0x1234 with mask 0xF00 gives 0x200 shifted down 8 places, which is 2. A
        // mask of 0 always gives 0.
        return mask == 0 ? 0 : (value & mask) >>> Integer.numberOfTrailingZeros(mask);
    }

    // The value with the bits under the mask replaced by bits, shifted up from bit 0.
    static int setBits(int value, int mask, int bits) {
        // Example: value 0x1234, mask 0xF00 and bits 7 give 0x1034 | 0x700 = 0x1734. Bits wider
        // than the mask are cut off by the final & mask.
        return mask == 0 ? value : value & ~mask | bits << Integer.numberOfTrailingZeros(mask) & mask;
    }

    // Byte n of a packed value.
    static int getByte(int value, int n) {
        // The shift binds tighter than &, so this is (value >> 8n) & 0xFF; byte 1 of 0x1234 is
        // 0x12.
        return value >> 8 * n & 0xFF;
    }

    // The index of value in the table, or -1.
    static int lookupType(int[] table, int value) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // The value mapped by a table of pairs (from, to), or the value itself.
    static int remapValue(int[][] pairs, int value) {
        for (int i = 0; i < pairs.length; i++) {
            // The first pair whose from value matches wins.
            if (pairs[i][0] == value) {
                return pairs[i][1];
            }
        }
        return value;
    }

    static int distance(int x0, int y0, int x1, int y1) {
        // long keeps the squares from overflowing, since squared fixed-point differences need far
        // more than 32 bits. The root is then cut to an int.
        long dx = x1 - x0;
        long dy = y1 - y0;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    static int distance(Actor a, Actor b) {
        // Between the raw sprite positions, so the result is in the same 14-bit fixed point as
        // posX; shift it right by 14 for pixels.
        return distance(a.sprite.posX, a.sprite.posY, b.sprite.posX, b.sprite.posY);
    }

    // The squared distance in pixels between two points, and between two actors.
    static int distanceSq(int x0, int y0, int x1, int y1) {
        // Plain int arithmetic, meant for pixels; squaredDist shifts fixed-point values down to
        // pixels before calling it.
        return (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
    }

    static int distanceSq(Actor a, Actor b) {
        return distanceSq(a.getX(), a.getY(), b.getX(), b.getY());
    }

    // The squared distance of two fixed-point points, in pixels.
    static int squaredDist(int x0, int y0, int x1, int y1) {
        return distanceSq(x0 >> 14, y0 >> 14, x1 >> 14, y1 >> 14);
    }

    // The offset in pixels from actor a to actor b.
    static int[] offsetBetween(Actor a, Actor b) {
        // Returns the shared deltaBuffer, which the next call overwrites.
        deltaBuffer[0] = b.getX() - a.getX();
        deltaBuffer[1] = b.getY() - a.getY();
        return deltaBuffer;
    }

    // The unit vector (14-bit fixed point) from point 0 to point 1, into scratchVector; away from
    // point 1 when reverse is set. Two equal points give 0, 0.
    static int[] directionVector(int x0, int y0, int x1, int y1, boolean reverse) {
        // The length is in the same unit as the points, and the difference is shifted left by 14
        // before dividing, so the result is 14-bit fixed point in any unit. Example: from 0,0 to
        // 3,4 the length is 5 and the vector is 3 * 16384 / 5 = 9830, 4 * 16384 / 5 = 13107.
        int length = distance(x0, y0, x1, y1);
        // scratchVector is shared: getUnitVector, aimOffset and later calls write the same array.
        int[] v = scratchVector;
        v[0] = length == 0 ? 0 : (int) (((long) (x1 - x0) << 14) / length);
        v[1] = length == 0 ? 0 : (int) (((long) (y1 - y0) << 14) / length);
        if (reverse) {
            v[0] = -v[0];
            v[1] = -v[1];
        }
        return v;
    }

    // The vector at right angles to the one from point 0 to point 1 (turned left).
    static int[] getUnitVector(int x0, int y0, int x1, int y1, boolean reverse) {
        int[] v = directionVector(x0, y0, x1, y1, reverse);
        // (x, y) becomes (y, -x); with y down on the screen, east (16384, 0) becomes (0, -16384),
        // which points north.
        int x = v[0];
        v[0] = v[1];
        v[1] = -x;
        return v;
    }

    // Angles: GLLib's angle units (angle360 a turn), y down as on the screen.
    static int atan2(int y, int x) {
        // y is negated so that angles count counter-clockwise on the screen, as the directions do,
        // and the result is wrapped into 0 to angle360 - 1. Example: a point straight below gives
        // minus a quarter turn, wrapped to three quarters of a turn, the south of direction 6.
        int angle = (int) Math.round(Math.atan2(-y, x) * angle360 / (2 * Math.PI));
        return (angle + angle360) % angle360;
    }

    static int angleTo(int x0, int y0, int x1, int y1) {
        return atan2(y1 - y0, x1 - x0);
    }

    // The sector 0..7 (eighths of a turn around the directions 0..7) holds the angle.
    static boolean isInSector(int sector, int angle) {
        int a = ((angle % angle360) + angle360) % angle360;
        // Adding a sixteenth of a turn centres each eighth on its direction. With a turn of 256
        // units, angles 240 to 255 and 0 to 15 give sector 0, and 16 gives sector 1.
        return ((a + angle360 / 16) % angle360) * 8 / angle360 == sector;
    }

    // Sine and cosine, 14-bit fixed point, of an angle in GLLib's units and in degrees.
    static int sin(int angle) {
        // Computed in double, scaled by 16384 and cut toward 0, so the sine of a quarter turn is
        // 16384 exactly.
        return (int) (Math.sin(2 * Math.PI * angle / angle360) * 16384);
    }

    static int cos(int angle) {
        return (int) (Math.cos(2 * Math.PI * angle / angle360) * 16384);
    }

    static int sinDeg(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 16384);
    }

    static int cosDeg(int degrees) {
        return (int) (Math.cos(Math.toRadians(degrees)) * 16384);
    }

    // The point at the fixed-point distance r and the angle from x (or y).
    static int rotateX(int x, int r, int angle) {
        // The long product keeps a fixed-point radius times a 14-bit cosine from overflowing;
        // offsetX below does the same in int, for small pixel distances.
        return x + (int) ((long) r * cos(angle) >> 14);
    }

    static int rotateY(int y, int r, int angle) {
        // The sine is subtracted because angles count counter-clockwise while y grows downward.
        return y - (int) ((long) r * sin(angle) >> 14);
    }

    // The point at distance d and the angle from x (or y).
    static int offsetX(int x, int d, int angle) {
        return x + (d * cos(angle) >> 14);
    }

    static int offsetY(int y, int d, int angle) {
        return y - (d * sin(angle) >> 14);
    }

    // Fixed point to pixels.
    static int convertFixed(int value) {
        return value >> 14;
    }

    static int scale(int value, int percent) {
        return value * percent / 100;
    }

    // A per-second speed in fixed point scaled to this frame.
    static int scaleSpeed(int speed) {
        // Example: 120 a second over a 50 ms frame gives 6.
        return speed * frameTime / 1000;
    }

    // A value scaled by the difficulty: a quarter more a level above the first.
    static int scaleValue(int value, boolean round) {
        // Example: difficulty 2 gives value * 6 / 4, half as much again. round adds half a unit
        // (8192) and clears the low 14 bits, so a fixed-point value rounds to a whole pixel.
        long scaled = (long) value * (4 + difficulty) / 4;
        return round ? (int) (scaled + 8192 >> 14 << 14) : (int) scaled;
    }

    // Rectangles given as x, y, width, height: they overlap (edges touching count).
    static boolean rectsOverlap(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1) {
        // Example: a box at x 0 of width 10 and one at x 10 overlap, since 10 <= 0 + 10.
        return x0 <= x1 + w1 && x1 <= x0 + w0 && y0 <= y1 + h1 && y1 <= y0 + h0;
    }

    // The same with a tolerance in percent of the first rectangle's size, taken off each side.
    static boolean rectsOverlap(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1, int percent) {
        // Each side of the first rectangle moves in by half of the part not kept: percent 80 on a
        // width of 100 takes 10 pixels off each side, leaving 80.
        int dx = w0 * (100 - percent) / 200;
        int dy = h0 * (100 - percent) / 200;
        return rectsOverlap(x0 + dx, y0 + dy, w0 - 2 * dx, h0 - 2 * dy, x1, y1, w1, h1);
    }

    // The point px, py lies in the rectangle x0, y0 to x1, y1 (edges included).
    static boolean isPointInRect(int x0, int y0, int x1, int y1, int px, int py) {
        return px >= x0 && px <= x1 && py >= y0 && py <= y1;
    }

    // The tile x, y lies within r tiles of the hero's tile.
    static boolean isInRadius(int x, int y, int r) {
        // Both ends are tiles, so r counts tiles: r 3 takes tiles whose squared distance is at
        // most 9.
        return distanceSq(x, y, toTile(player.getX()), toTile(player.getY())) <= r * r;
    }

    // The rectangle x0, y0, x1, y1 the hero sees from x, y when facing the direction mask: four
    // tiles ahead of him and two to each side.
    static void computeArea(int[] rect, int x, int y, int mask) {
        int far = 4 * TILE_SIZE;
        int side = 2 * TILE_SIZE;
        // A diagonal mask reaches far on both of its axes; a mask with no direction gives a square
        // of two tiles to each side.
        rect[0] = x - ((mask & DIR_LEFT) != 0 ? far : side);
        rect[2] = x + ((mask & DIR_RIGHT) != 0 ? far : side);
        rect[1] = y - ((mask & DIR_UP) != 0 ? far : side);
        rect[3] = y + ((mask & DIR_DOWN) != 0 ? far : side);
    }

    /*
     * Directions. A direction mask (Actor.flagMask) holds the up or down pair and the left or
     * right pair of the key bits; directionFromKeys turns it into the direction 0..7, -1 for none.
     */
    static int directionFromKeys(int mask) {
        int dx = (mask & DIR_RIGHT) != 0 ? 1 : (mask & DIR_LEFT) != 0 ? -1 : 0;
        int dy = (mask & DIR_DOWN) != 0 ? 1 : (mask & DIR_UP) != 0 ? -1 : 0;
        return directionOf(dx, dy);
    }

    // The direction 0..7 of a step dx, dy (each -1, 0 or 1; y down), -1 for none.
    static int directionOf(int dx, int dy) {
        int[][] directions = {{3, 2, 1}, {4, -1, 0}, {5, 6, 7}};
        // Row dy + 1, column dx + 1: a step up and to the right (dx 1, dy -1) reads row 0, column
        // 2, which is direction 1.
        return directions[dy + 1][dx + 1];
    }

    static int getDirectionMask(int direction) {
        int[] masks = {DIR_RIGHT, DIR_UP | DIR_RIGHT, DIR_UP, DIR_UP | DIR_LEFT, DIR_LEFT, DIR_DOWN | DIR_LEFT, DIR_DOWN, DIR_DOWN | DIR_RIGHT};
        // Each direction's mask carries both bits of each pair it uses. -1 (none) gives 0, and
        // values past 7 wrap through & 7.
        return direction < 0 ? 0 : masks[direction & 7];
    }

    static boolean dirMatches(int direction, int mask) {
        // True when the mask holds every bit of the direction's mask, so a diagonal needs both of
        // its pairs; -1 never matches.
        return direction >= 0 && (getDirectionMask(direction) & mask) == getDirectionMask(direction);
    }

    // The mask of the direction the hero aims in.
    static int currentDirectionKeys() {
        return getDirectionMask(aimDirection);
    }

    // The hero may aim in each of the eight directions.
    static int directionWeight(int direction) {
        return direction >= 0 ? 1 : 0;
    }

    // The direction from actor a to actor b.
    static int directionBetween(Actor a, Actor b) {
        int dx = b.getX() - a.getX();
        int dy = b.getY() - a.getY();
        // The first sector that holds the angle wins; two actors on the same pixel give angle 0,
        // so direction 0 (east).
        int angle = atan2(dy, dx);
        for (int sector = 0; sector < 8; sector++) {
            if (isInSector(sector, angle)) {
                return sector;
            }
        }
        return 0;
    }

    // The direction 0..3 (east, north, west, south) of a diagonal animation 22..25 counted from 0.
    static int getAnimDirection(int anim) {
        // anim * 2 % 8 / 2 equals anim % 4 for non-negative anim: 0 east, 1 north, 2 west, 3
        // south, then 4 east again.
        return anim * 2 % 8 / 2;
    }

    // A step of one pixel in each direction 0..7 (y down).
    static final int[] DIR_X = {1, 1, 0, -1, -1, -1, 0, 1};
    static final int[] DIR_Y = {0, -1, -1, -1, 0, 1, 1, 1};

    // Where a shot fired from dx, dy away (the shooter in the direction given) lands on the
    // target, from its feet in pixels: at its chest, a quarter of a tile to the shooter's side.
    static int[] aimOffset(int dx, int dy, int direction) {
        int[] v = scratchVector;
        // Example: direction 0 (east) with 24-pixel tiles gives 6 to the side and -20 up: a
        // quarter tile over and five sixths of a tile high.
        v[0] = DIR_X[direction & 7] * TILE_SIZE / 4;
        v[1] = -TILE_SIZE * 5 / 6 + DIR_Y[direction & 7] * TILE_SIZE / 4;
        return v;
    }

    // ---------------------------------------------------------------------------------------
    // The tile map and collision
    // ---------------------------------------------------------------------------------------

    /*
     * The flags of each tile, [x][y]: the flags of its kind (the level's tile flags table: 1
     * wall, 4 obstacle, 8 water, 256 drawn over the actors) and the occupancy bits the actors set
     * on the tiles they stand on (64 objects, 128 units).
     */
    static final int FLAG_OBJECT = 64;
    static final int FLAG_UNIT = 128;
    /**
     * Indexed [x][y], the reverse of levelMap; loadLevel sizes it to the map.
     */
    static int[][] tileFlags;
    // The tile findTileInRect found.
    static int[] foundTile = new int[2];
    // The actor standing on each tile, [x][y], or null.
    static Actor[][] occupants;

    static int toTile(int pixels) {
        return pixels / TILE_SIZE;
    }

    static int tileToPixel(int tile) {
        return tile * TILE_SIZE;
    }

    static boolean isValidTile(int x, int y) {
        // The bounds come from tileFlags, so every tile test needs a loaded level.
        return x >= 0 && y >= 0 && x < tileFlags.length && y < tileFlags[0].length;
    }

    // The flags of a tile; outside the map every flag is set, so the map's edge blocks.
    static int getTileFlags(int x, int y) {
        return isValidTile(x, y) ? tileFlags[x][y] : -1;
    }

    static boolean hasTileFlag(int x, int y, int flags) {
        return (getTileFlags(x, y) & flags) != 0;
    }

    // Walls and obstacles (flags 1 and 4) stop walking.
    static boolean isTileBlocked(int x, int y) {
        return hasTileFlag(x, y, 1 | 4);
    }

    // A tile of the given kind (the level map's value).
    static boolean isTileOfType(int x, int y, int type) {
        // levelMap is [row][column], hence y before x.
        return isValidTile(x, y) && levelMap[y][x] == type;
    }

    // Tiles drawn over the actors hide them.
    static boolean isCoveredTile(int x, int y) {
        return hasTileFlag(x, y, 256);
    }

    // Sets flags on a rectangle of tiles.
    static void setTileFlags(int x, int y, int w, int h, int flags) {
        // Only adds flags; tiles off the map are skipped.
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (isValidTile(i, j)) {
                    tileFlags[i][j] |= flags;
                }
            }
        }
    }

    // The first tile of the rectangle x0, y0 to x1, y1 that is not of the kind, into out.
    static boolean findTileInRect(int[] out, int x0, int y0, int x1, int y1, int type) {
        // Row by row from the top, left to right within a row; the first match in that order wins
        // and tiles off the map are skipped.
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                if (isValidTile(x, y) && !isTileOfType(x, y, type)) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    // The first tile of the rectangle with none of the flags, into out.
    static boolean findTileWithFlag(int[] out, int x0, int y0, int x1, int y1, int flags) {
        // Tiles off the map carry every flag, so they are never returned.
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                if (!hasTileFlag(x, y, flags)) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Traces the line from x0, y0 to x1, y1 (fixed point) in steps of a quarter tile: true when a
     * tile on it has one of the flags. The point reached before the blocking tile goes to out
     * (when given). The line's first tile, where the tracer stands, does not block it; nor does
     * the actor standing on its last tile, the one traced to (its tile's occupancy flags).
     */
    static boolean isLineBlocked(int x0, int y0, int x1, int y1, int[] out, boolean keepEnd, int flags) {
        return traceLine(x0, y0, x1, y1, out, keepEnd, flags, 0, 0);
    }

    static boolean isPathClear(int x0, int y0, int x1, int y1, int[] out, boolean keepEnd, int flags) {
        return !isLineBlocked(x0, y0, x1, y1, out, keepEnd, flags);
    }

    /*
     * The same, where tiles with a flag of `ignore` let the line pass unless they also carry one
     * of the `extra` flags (which block like `flags`).
     */
    static boolean traceLine(int x0, int y0, int x1, int y1, int[] out, boolean keepEnd, int flags, int ignore, int extra) {
        // One sample every quarter tile (6 pixels) along the line, at least one; 60 pixels give 10
        // samples. The start is never sampled and the end always is.
        int steps = Math.max(1, distance(x0, y0, x1, y1) / ((TILE_SIZE / 4) << 14));
        int startX = toTile(x0 >> 14);
        int startY = toTile(y0 >> 14);
        int endX = toTile(x1 >> 14);
        int endY = toTile(y1 >> 14);
        int lastX = x0;
        int lastY = y0;
        for (int i = 1; i <= steps; i++) {
            // long keeps the fixed-point difference times the step number from overflowing.
            int x = x0 + (int) ((long) (x1 - x0) * i / steps);
            int y = y0 + (int) ((long) (y1 - y0) * i / steps);
            int tx = toTile(x >> 14);
            int ty = toTile(y >> 14);
            // On the line's last tile the two occupancy bits are masked off, so the actor standing
            // there does not block the trace that reaches it.
            int tile = getTileFlags(tx, ty) & (tx == endX && ty == endY ? ~(FLAG_OBJECT | FLAG_UNIT) : -1);
            // extra blocks on any tile; flags block unless the tile also has an ignore flag (&&
            // binds tighter than ||).
            boolean blocks = (tile & extra) != 0 || (tile & flags) != 0 && (tile & ignore) == 0;
            // Samples on the tracer's own start tile never block, even when the line passes back
            // over it.
            if (blocks && (tx != startX || ty != startY)) {
                if (out != null) {
                    // out gets the last sample before the blocking one, or the start itself when
                    // the first sample blocks.
                    out[0] = lastX;
                    out[1] = lastY;
                }
                return true;
            }
            lastX = x;
            lastY = y;
        }
        // The end is written only when nothing blocked and keepEnd is set; otherwise out keeps
        // what it held.
        if (out != null && keepEnd) {
            out[0] = x1;
            out[1] = y1;
        }
        return false;
    }

    /*
     * Occupancy: each actor marks the tile under it with FLAG_UNIT (or FLAG_OBJECT) and stands
     * in occupants. The grid is rebuilt after the actors moved each frame; updateActorGrid takes
     * an actor off it (lift 1, so its own tile does not stop its traces) and puts it back (0).
     */
    static void updateActorGrid(Actor actor, int lift, boolean unit) {
        int x = toTile(actor.getX());
        int y = toTile(actor.getY());
        if (!isValidTile(x, y)) {
            return;
        }
        int flag = unit ? FLAG_UNIT : FLAG_OBJECT;
        if (lift != 0) {
            // Lifting clears the tile only when this actor is its recorded occupant, so another
            // actor that stepped onto the tile keeps its mark.
            if (occupants[x][y] == actor) {
                occupants[x][y] = null;
                tileFlags[x][y] &= ~flag;
            }
        } else {
            // Placing overwrites any occupant already there, so the last actor put down is the one
            // found.
            occupants[x][y] = actor;
            tileFlags[x][y] |= flag;
        }
    }

    // Clears the occupancy and marks every actor at its place.
    static void refreshOccupancy() {
        for (int x = 0; x < tileFlags.length; x++) {
            for (int y = 0; y < tileFlags[x].length; y++) {
                // Clears only the two occupancy bits, keeping the tile kind's own flags and a
                // gate's obstacle bit.
                tileFlags[x][y] &= ~(FLAG_OBJECT | FLAG_UNIT);
                occupants[x][y] = null;
            }
        }
        // Units stand on their tile and objects cover theirs; pickups (16), triggers (20 and up)
        // and effects (below 0) are not in the way.
        for (int i = 0; i < actorCount; i++) {
            int kind = actors[i].kind;
            // Units (kinds 0 to 8) take one tile each; objects (9 to 19, not pickups of 16) take
            // their footprint. Kinds 20 and up stay off the grid.
            if (kind >= 0 && kind < 9) {
                updateActorGrid(actors[i], 0, true);
            } else if (kind >= 9 && kind < 20 && kind != 16) {
                addToTiles(actors[i]);
            }
        }
    }

    // An object covers state[2] by state[3] tiles from its tile.
    static void addToTiles(Actor actor) {
        // occupy set makes the object the occupant of every tile it covers.
        setFlags(actor, FLAG_OBJECT, true);
    }

    static void addToMap(Actor actor, boolean unit) {
        setFlags(actor, unit ? FLAG_UNIT : FLAG_OBJECT, true);
    }

    static void removeFromTiles(Actor actor) {
        // Clears both bits across the footprint; an occupant entry is cleared only where this
        // object is the one recorded.
        clearFlags(actor, FLAG_OBJECT | FLAG_UNIT);
    }

    // Sets the flags on the object's tiles, with it as their occupant when occupy is set.
    static void setFlags(Actor actor, int flags, boolean occupy) {
        int x = toTile(actor.getX());
        int y = toTile(actor.getY());
        // The footprint starts at the object's own tile as its top left. Example: a 2 by 1 object
        // on tile 5, 3 marks tiles 5,3 and 6,3.
        for (int i = x; i < x + footprint(actor, 2); i++) {
            for (int j = y; j < y + footprint(actor, 3); j++) {
                if (isValidTile(i, j)) {
                    tileFlags[i][j] |= flags;
                    occupants[i][j] = occupy ? actor : occupants[i][j];
                }
            }
        }
    }

    // The tiles an object covers across (2) or down (3): an object of kind 9 its type's size
    // (object parameters 6 and 7), others their state's.
    static int footprint(Actor actor, int axis) {
        // axis + 4 picks object parameter 6 for axis 2 and 7 for axis 3. The result is at least
        // one tile, so a size of 0 still covers the object's own tile.
        return Math.max(1, actor.kind == 9 ? getObjectParam(actor.state[0], axis + 4) : actor.state[axis]);
    }

    static void clearFlags(Actor actor, int flags) {
        int x = toTile(actor.getX());
        int y = toTile(actor.getY());
        for (int i = x; i < x + footprint(actor, 2); i++) {
            for (int j = y; j < y + footprint(actor, 3); j++) {
                if (isValidTile(i, j)) {
                    tileFlags[i][j] &= ~flags;
                    if (occupants[i][j] == actor) {
                        occupants[i][j] = null;
                    }
                }
            }
        }
    }

    static Actor getActorAt(int x, int y) {
        return isValidTile(x, y) ? occupants[x][y] : null;
    }

    static Actor actorAt(int x, int y) {
        return getActorAt(x, y);
    }

    // The unit on a tile, the hero counting on his while he is off the grid to move.
    static Actor getUnitAt(int x, int y) {
        return occupantAt(x, y);
    }

    /*
     * The occupant of a tile as a key, as the actors keep their targets: layer 1 for the players
     * (the index their player's), 2 for the other actors (the index their object id), 0 for
     * none. The hero counts on his tile first, also while he is off the grid to move or shares
     * it (with a crawler riding him, which would else take the others' aim at him).
     */
    static int collisionLayer(int x, int y) {
        Actor actor = occupantAt(x, y);
        return actor == null ? 0 : actor == player ? 1 : 2;
    }

    static int collisionObject(int x, int y) {
        Actor actor = occupantAt(x, y);
        // The key's index: playerIndex for the hero, otherwise the object id, which findActor
        // turns back into the actor.
        return actor == null ? 0 : actor == player ? playerIndex : actor.objectId;
    }

    static Actor occupantAt(int x, int y) {
        // The hero is matched by his position, not by the grid, so he is found on his tile even
        // while he is lifted off it.
        return player != null && toTile(player.getX()) == x && toTile(player.getY()) == y ? player : getActorAt(x, y);
    }

    static Actor findActor(int layer, int index) {
        // The reverse of collisionLayer and collisionObject. Layer 1 reads players and layer 2
        // resolves an object id; any other layer, or a player index out of range, gives null.
        return layer == 1 && index < players.length ? players[index] : layer == 2 ? resolveObject(index) : null;
    }

    static Actor lookupUnit(int layer, int index) {
        return findActor(layer, index);
    }

    // Where the occupant of a tile stands (fixed point), to put it back with restoreOccupancy.
    static int getOccupancyX(int x, int y) {
        Actor actor = getActorAt(x, y);
        // An empty tile gives its centre: tile x times 24 plus 12 pixels, then shifted into fixed
        // point (+ binds before <<). Example: tile 3 gives (72 + 12) << 14.
        return actor != null ? actor.sprite.posX : tileToPixel(x) + 12 << 14;
    }

    static int getOccupancyY(int x, int y) {
        Actor actor = getActorAt(x, y);
        return actor != null ? actor.sprite.posY : tileToPixel(y) + 12 << 14;
    }

    static void restoreOccupancy(Actor actor, int x, int y) {
        actor.sprite.posX = x;
        actor.sprite.posY = y;
        // Kinds below 9 go back as units, the rest with FLAG_OBJECT on their single tile.
        updateActorGrid(actor, 0, actor.kind < 9);
    }

    // ---------------------------------------------------------------------------------------
    // The level and its rooms
    // ---------------------------------------------------------------------------------------

    /*
     * The level is cut into rooms of roomWidth by roomHeight tiles, roomsAcross to a row. The
     * room (or area) the hero is in is currentRoom = roomIndex = areaIndex, at roomX = areaX,
     * roomY = areaY in that grid; the camera stays in it while he does.
     */
    static int levelIndex;
    static int roomWidth;
    static int roomHeight;
    static int roomsAcross;
    static int roomsDown;
    static int currentRoom;
    static int roomIndex;
    static int roomX;
    static int roomY;
    static int currentArea;
    static int areaIndex;
    static int areaX;
    static int areaY;
    // The sections, stages, acts and missions of a level: this game's levels are one of each.
    static int currentSection;
    static int currentStage;
    static int stageIndex;
    static int currentAct;
    static int currentMission;
    // Set while the camera travels to the room the hero entered.
    static boolean cameraMoving;
    // The play states: 0 playing with the HUD; the sub-state and game mode of the level (0
    // normal play); the level's difficulty 0..3.
    static int playState;
    static int subState;
    static int gameMode;
    static int difficulty;
    // Nothing runs while frozen; the hero feels no danger while dangerLevel is below 1.
    static boolean frozen;
    static int dangerLevel;
    // 0: a loaded hero (state 9 set) walks slower.
    static int weightMode;
    static boolean invincible;
    // Debug drawing: debugLevel 0 is off.
    static int debugLevel;
    static int debugMode;
    static int[] debugFlags = new int[4];
    static int[] debugOptions = new int[4];
    static int layoutMode;
    // A preset placement, the menu an interaction opened, and the game's active flag.
    static int presetX;
    static int presetY;
    static int menuId;
    static boolean activeFlag;

    /**
     * Loads level n: its map and the tile flags of its tile kinds, its rooms, its parameter
     * tables, then its actors, built as the actors' code builds units (Actor.createUnitState from
     * the level's row) with the hero the first of kind 0. The camera starts on the hero's room.
     */
    static void loadLevel(int level) {
        currentLevel = levelIndex = level;
        // The random seed comes from the clock, so each start of a level plays differently.
        setRandomSeed(nowMillis());
        openPack(dataPack);
        int entry = DATA_LEVELS + LEVEL_ENTRIES * level;
        // The casts fix the shapes the level's entries hold: a byte map by row, one int row per
        // actor, the room size as two ints, and the tables.
        levelMap = (byte[][]) readObject(entry + LEVEL_MAP);
        int[][] rows = (int[][]) readObject(entry + LEVEL_ACTORS);
        int[] rooms = (int[]) readObject(entry + LEVEL_ROOMS);
        tables = (int[][][]) readObject(entry + LEVEL_TABLES);
        // The pack is released at once; every array needed has been taken out above.
        releasePackData();
        // loadTables runs before the tile flags below, which read T_TILE_FLAGS, and before the
        // actors, whose setup reads the type tables.
        loadTables();
        int width = levelMap[0].length;
        int height = levelMap.length;
        tileFlags = new int[width][height];
        occupants = new Actor[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each tile's flags start as its kind's entry in T_TILE_FLAGS, with the map byte
                // as the index. Example: value 3 with the list {0, 1, 4, 8} gives water, 8.
                tileFlags[x][y] = list(T_TILE_FLAGS)[levelMap[y][x]];
            }
        }
        roomWidth = rooms[0];
        roomHeight = rooms[1];
        // Rounded up so that a partial room at the edge counts: 50 tiles across with rooms of 16
        // gives 4 rooms across.
        roomsAcross = (width + roomWidth - 1) / roomWidth;
        roomsDown = (height + roomHeight - 1) / roomHeight;
        // createActors needs roomsAcross and roomsDown, which size its room lists.
        createActors(rows);
        // -1 matches no room, so updateRoom always treats the hero's room as new and sets all its
        // coordinates.
        currentRoom = -1;
        updateRoom();
        // updateRoom just set cameraMoving; clearing it makes the camera start on the hero instead
        // of travelling there.
        cameraMoving = false;
        updateCamera();
    }

    // Follows the hero into the room he stands in.
    static void updateRoom() {
        // The room is the hero's tile divided by the room size, clamped to the grid. With rooms of
        // 16 by 10 tiles, tile 35, 12 is room column 2, row 1, so the index is roomsAcross + 2.
        int x = Math.max(0, Math.min(toTile(player.getX()) / roomWidth, roomsAcross - 1));
        int y = Math.max(0, Math.min(toTile(player.getY()) / roomHeight, roomsDown - 1));
        int room = y * roomsAcross + x;
        if (room != currentRoom) {
            currentRoom = roomIndex = currentArea = areaIndex = room;
            roomX = areaX = x;
            roomY = areaY = y;
            // A new room starts the camera's travel; updateCamera clears the flag when it arrives.
            cameraMoving = true;
        }
        // The actors' code finds the room's lists under these names too: the preset place of a
        // trigger's partner (Actor.toggleDirection), the grid cell of its units.
        presetX = levelIndex;
        presetY = roomIndex;
        gridX = gridRow = roomX;
        gridY = gridColumn = roomY;
    }

    /**
     * The camera centres the actor it views (the hero) inside the hero's room (and the level):
     * it follows him there, and when he enters another room it travels to it at CAMERA_SPEED.
     */
    static void updateCamera() {
        int left = roomX * roomWidth * TILE_SIZE;
        int top = roomY * roomHeight * TILE_SIZE;
        // right and bottom are the furthest the camera's corner may go and still stay inside both
        // the room and the level. For a room narrower than the screen, right falls below left and
        // Math.max(left, right) pins the camera at the room's left.
        int right = Math.min(left + roomWidth * TILE_SIZE, levelMap[0].length * TILE_SIZE) - getScreenWidth2();
        int bottom = Math.min(top + roomHeight * TILE_SIZE, levelMap.length * TILE_SIZE) - getScreenHeight2();
        // The centred corner is clamped between left and that bound, then shifted into fixed
        // point.
        int x = Math.max(left, Math.min(focusedActor.getX() - (getScreenWidth2() >> 1), Math.max(left, right))) << 14;
        int y = Math.max(top, Math.min(focusedActor.getY() - (getScreenHeight2() >> 1), Math.max(top, bottom))) << 14;
        if (cameraMoving) {
            // CAMERA_SPEED in fixed point per millisecond, times the frame: (600 << 14) / 1000 is
            // 9830 a millisecond, so a 50 ms frame moves 491500, about 30 pixels.
            int step = (CAMERA_SPEED << 14) / 1000 * frameTime;
            // Each axis stops at its target and never overshoots.
            cameraX = x > cameraX ? Math.min(x, cameraX + step) : Math.max(x, cameraX - step);
            cameraY = y > cameraY ? Math.min(y, cameraY + step) : Math.max(y, cameraY - step);
            // Travel ends only when both axes have arrived; from then on the camera tracks the
            // hero exactly.
            cameraMoving = cameraX != x || cameraY != y;
        } else {
            cameraX = x;
            cameraY = y;
        }
    }

    static void refreshRoomActors(int roomX, int roomY, boolean now) {
        refreshOccupancy();
    }

    // Busy while the camera travels between rooms or nothing runs.
    static boolean isBusy() {
        return cameraMoving || frozen;
    }

    static void setActiveFlag(boolean active) {
        activeFlag = active;
    }

    static void openMenu(int menu) {
        menuId = menu;
        // Opening a menu also pauses the play.
        setState(STATE_PAUSE);
    }

    static void setMenuState(int state) {
        // Sets the highlighted item directly; updateMenu's modulo brings it back into range on the
        // next up or down key.
        menuIndex = state;
    }

    // ---------------------------------------------------------------------------------------
    // The actors and the hero
    // ---------------------------------------------------------------------------------------

    // The level's actors, actorCount of them; the hero (player) is one of them.
    static Actor[] actors;
    static int actorCount;
    static Actor player;
    // The hero's index among the players (there is one) and in his squad.
    static int playerIndex;
    static int heroIndex;
    static int currentPlayer;
    static int squadIndex;
    static int lastHeroPos;
    static Actor[] players;
    static Actor[] squad;
    // The actors of each room: [level][room][index], and by room grid place [roomX][roomY].
    static Actor[][][] actorsByRoom;
    static Actor[][][] units;
    static Actor[][][] roomActors;
    static Actor[][][] unitGrid;
    // The grid cell of a unit group the actors look at, and the target cell of a squad order.
    static int gridX;
    static int gridY;
    static int gridRow;
    static int gridColumn;
    static int targetCellX;
    static int targetCellY;
    // The actor the hero may interact with (null for none), pushes, is linked to (mounted), and
    // the actors that follow him.
    static Actor interactTarget;
    static Actor pushedActor;
    static Actor linkedActor;
    static Actor primaryAttachment;
    static Actor secondaryAttachment;
    static Actor companion;
    // The actor the camera views (focusedActor), and the focused, selected, hovered and active
    // units, and the number of active enemies.
    static Actor focusedActor;
    static Actor focusActor;
    static Actor selectedUnit;
    static Actor hoverUnit;
    static Actor activeUnit;
    static int activeCount;
    static int facing;

    /**
     * Builds the level's actors from its rows: kind, x, y (pixels), then the unit's state as the
     * level gives it (its type id first), which Actor.createUnitState completes; the triggers
     * (kinds 20 and up) keep the state as given. The first actor of kind 0 is the hero.
     */
    static void createActors(int[][] rows) {
        // Actor's pools and lookup tables are set up before the first actor is built.
        Actor.initObjectPool();
        Actor.initTileFlags();
        Actor.initBounds();
        Actor.rebuildLookupTables();
        actorCount = rows.length;
        actors = new Actor[actorCount];
        player = null;
        int rooms = roomsAcross * roomsDown;
        int[] inRoom = new int[rooms];
        for (int i = 0; i < actorCount; i++) {
            int[] row = rows[i];
            // The row's first three values are kind, x and y; the rest is the state source.
            int[] source = new int[row.length - 3];
            System.arraycopy(row, 3, source, 0, source.length);
            // Kinds below 20 get a full unit state from createUnitState; triggers (20 and up) keep
            // the row's values as their state.
            actors[i] = new Actor(i, row[0], row[1], row[2], row[0] < 20 ? Actor.createUnitState(source) : source);
            initActor(actors[i]);
            // Only the first kind 0 becomes the hero; any later kind 0 stays an ordinary actor,
            // and updateInteraction counts it as usable.
            if (player == null && row[0] == 0) {
                player = actors[i];
                playerIndex = heroIndex = currentPlayer = squadIndex = 0;
                // The player's control starts afresh (the main character's init).
                Actor.resetCharState();
            }
            // Counting per room first lets each room's array be sized exactly before the second
            // pass fills it.
            inRoom[roomOf(actors[i])]++;
        }
        players = new Actor[] {player};
        focusedActor = player;
        squad = new Actor[] {player};
        actorsByRoom = new Actor[1][rooms][];
        roomActors = new Actor[roomsAcross][roomsDown][];
        for (int r = 0; r < rooms; r++) {
            actorsByRoom[0][r] = new Actor[inRoom[r]];
            // roomActors shares the same arrays as actorsByRoom, placed by room column r %
            // roomsAcross and row r / roomsAcross.
            roomActors[r % roomsAcross][r / roomsAcross] = actorsByRoom[0][r];
            // Reset to 0 to be reused as each room's fill position in the second pass.
            inRoom[r] = 0;
        }
        for (int i = 0; i < actorCount; i++) {
            int r = roomOf(actors[i]);
            actorsByRoom[0][r][inRoom[r]++] = actors[i];
        }
        units = actorsByRoom;
        unitGrid = roomActors;
        // Actors added later (effects, paths, pickups, markers) take ids from actorCount upward,
        // after the level's own.
        nextObjectId = actorCount;
        interactTarget = pushedActor = linkedActor = primaryAttachment = secondaryAttachment = companion = null;
        // The enemies start afresh: no special enemy met, none of its calls made, no crawler on
        // the hero.
        specialActor = specialEnemy = null;
        Actor.activeActor = null;
        Actor.frameCounter = Actor.airTime = Actor.lastAmmo = 0;
        Actor.suspended = false;
        fallFrames = 0;
        // createLists reads roomActors and actorsByRoom, so it follows them; the grid is rebuilt
        // last, once every list exists.
        createLists(rooms);
        refreshOccupancy();
    }

    static int roomOf(Actor actor) {
        // The same clamp as updateRoom, so an actor beyond the map's edge belongs to the nearest
        // edge room.
        int x = Math.max(0, Math.min(toTile(actor.getX()) / roomWidth, roomsAcross - 1));
        int y = Math.max(0, Math.min(toTile(actor.getY()) / roomHeight, roomsDown - 1));
        return y * roomsAcross + x;
    }

    // Gives an actor the sprite data of its type (its type's sprite attribute 0); triggers have
    // no type.
    static void initActor(Actor actor) {
        // state[0] is the type id, and a negative type gets no sprite. Kinds 20 and up go to
        // initCommand, which gives sprites only to some of them.
        if (actor.kind < 20 && actor.state.length > 0 && actor.state[0] >= 0) {
            actor.sprite.setSpriteSet(sprites[getTypeSpriteAttr(actor.state[0], 0)]);
        } else if (actor.kind >= 20) {
            initCommand(actor);
        }
    }

    // The sprite data and first animation (sprite attribute 3) of a type.
    static void applyAnim(AnimatedSprite sprite, int type) {
        sprite.setSpriteSet(sprites[getTypeSpriteAttr(type, 0)]);
        sprite.setAnim(getTypeSpriteAttr(type, 3), -1);
    }

    // The actor whose object id is given, or null.
    static Actor resolveObject(int objectId) {
        for (int i = 0; i < actorCount; i++) {
            // The first actor with the id wins; null once that actor has been removed.
            if (actors[i].objectId == objectId) {
                return actors[i];
            }
        }
        return null;
    }

    // Actor n is gone when it is out of the list or released (state 555 and above).
    static boolean isTargetGone(int n) {
        // The index is checked first, so an out-of-range n never reaches actors[n].
        return n < 0 || n >= actorCount || actors[n].state == null || actors[n].state[20] >= 555;
    }

    static void moveActorTo(Actor actor, int x, int y) {
        actor.setPosition(x, y);
    }

    // The actor of object id n (its row in the level) is put at x, y (fixed point).
    static void setEntityPosition(int n, int x, int y) {
        Actor actor = resolveObject(n);
        if (actor != null) {
            // Moves only the sprite; the grid keeps the old tile until the next refreshOccupancy.
            actor.sprite.posX = x;
            actor.sprite.posY = y;
        }
    }

    // The hero's direction mask.
    static int getHeroFacing() {
        return Actor.flagMask;
    }

    // ---------------------------------------------------------------------------------------
    // The parameter tables of the level
    // ---------------------------------------------------------------------------------------

    /*
     * The level's tables entry holds one table per lookup, tables[T_x][row][column]. The rows of
     * a lookup by row and part are row * PARTS + part, and of one by row, part and sub-entry
     * (row * PARTS + part) * PARTS + sub. A list is a table's row 0; T_HERO_ITEMS holds the
     * hero's equipped weapons (row 0, [1] the current one), his ammo in the clip by weapon (row
     * 1), his equipped items (row 2), the rounds he carries besides by weapon (row 3, -1 no end)
     * and the weapons he has (row 4). The weapons' table is read under two names (getWeaponParam;
     * T_LOOKUP_PARAM stays in the data's order unread). T_SCRIPTS holds the level's scripts.
     */
    static final int T_DRAW_ID = 0;
    static final int T_OBJECT_COUNT = 1;
    static final int T_ATTR = 2;
    static final int T_TYPE_ATTR = 3;
    static final int T_TYPE_ATTRIBUTE = 4;
    static final int T_PROPERTY = 5;
    static final int T_ALT_PROPERTY = 6;
    static final int T_PARAM = 7;
    static final int T_TYPE_PARAM = 8;
    static final int T_STAT = 9;
    static final int T_TYPE_STAT = 10;
    static final int T_TYPE_VALUE = 11;
    static final int T_SIZE_PROPERTY = 12;
    static final int T_TEMPLATE_ATTR = 13;
    static final int T_TEMPLATE_PARAM = 14;
    static final int T_TEMPLATE_VALUE = 15;
    static final int T_OBJECT_PARAM = 16;
    static final int T_OBJECT_PARAM_B = 17;
    static final int T_OBJECT_PROPERTY = 18;
    static final int T_OBJECT_FLAG = 19;
    static final int T_ACTOR_PARAM = 20;
    static final int T_ACTOR_PARAM_B = 21;
    static final int T_ENEMY_PARAM = 22;
    static final int T_ENEMY_ANIM_PARAM = 23;
    static final int T_TYPE_SPRITE_ATTR = 24;
    static final int T_UNIT_TYPE = 25;
    static final int T_AI_ATTR = 26;
    static final int T_STATE_PARAM = 27;
    static final int T_EFFECT_PARAM = 28;
    static final int T_EXTRACT_FIELD = 29;
    static final int T_WEAPON_PARAM = 30;
    static final int T_LOOKUP_PARAM = 31;
    static final int T_ITEM_ATTR = 32;
    static final int T_PART_PARAM = 33;
    static final int T_SLOT_ATTR = 34;
    static final int T_SLOT_PARAM = 35;
    static final int T_SLOT_PROPERTY = 36;
    static final int T_SUBPART_FIELD = 37;
    static final int T_TARGET_ATTR = 38;
    static final int T_GOAL_PARAM = 39;
    static final int T_TYPE_ENTRY = 40;
    static final int T_SUB_PARAM = 41;
    static final int T_SLOT_COUNT = 42;
    static final int T_TABLE_INDEX = 43;
    static final int T_SUBPART_HEALTH = 44;
    static final int T_SUB_PART_PARAM = 45;
    static final int T_SUB_SLOT_PARAM = 46;
    static final int T_SLOT_VALUE = 47;
    static final int T_TYPE_ENTRY_VALUE = 48;
    static final int T_PART_ANIM_PARAM = 49;
    static final int T_TILE_FLAGS = 50;
    static final int T_PARAMS = 51;
    static final int T_SETTINGS = 52;
    static final int T_MODE_PARAMS = 53;
    static final int T_OBJECT_TYPES = 54;
    static final int T_TYPE_TABLE = 55;
    static final int T_CORPSE_TYPES = 56;
    static final int T_SPRITE_IDS = 57;
    static final int T_TEMPLATE_IDS = 58;
    static final int T_SPRITE_SET_INDEX = 59;
    static final int T_LEVEL_INFO = 60;
    static final int T_LEVEL_FLAGS = 61;
    static final int T_SLOT_COUNTS = 62;
    static final int T_HERO_ITEMS = 63;
    static final int T_ACTOR_TEMPLATES = 64;
    static final int T_TRANSFORM_TABLE = 65;
    static final int T_OBJECT_TABLE = 66;
    static final int T_UPGRADE_TABLE = 67;
    static final int T_WEAPON_TABLE = 68;
    static final int T_ICON_SETTINGS = 69;
    static final int T_SCRIPTS = 70;
    static final int TABLE_COUNT = 71;
    /**
     * Example of the row rule: row 3, part 2 reads row 3 * 8 + 2 = 26, and with sub-entry 5 it
     * reads 26 * 8 + 5 = 213.
     */
    static final int PARTS = 8;
    /**
     * tables[T_x] is one table, [row][column]; list() gives its row 0.
     */
    static int[][][] tables;
    static int[] params;
    static int[] settings;
    static int[] modeParams;
    static int[] objectTypes;
    static int[] typeTable;
    static int[] corpseTypes;
    static int[] spriteIds;
    static int[] templateIds;
    static int[] spriteSetIndex;
    static int[] levelInfo;
    static int[] levelFlags;
    static int[][] actorTemplates;
    static int[][] transformTable;
    /**
     * Copied from T_OBJECT_TABLE as shorts by loadTables; values outside the short range wrap in
     * the cast.
     */
    static short[][] objectTable;
    static int[][] upgradeTable;
    static int[][] weaponTable;
    static int[][] iconSettings;
    static int[][] scripts;

    static int[] list(int table) {
        return tables[table][0];
    }

    static int table(int table, int row, int column) {
        return tables[table][row][column];
    }

    // The lists and grids the actors read as arrays, and the hero's equipment.
    static void loadTables() {
        // Each list here is the table's own row, not a copy, so a change to settings or params is
        // a change in tables.
        params = list(T_PARAMS);
        settings = list(T_SETTINGS);
        modeParams = list(T_MODE_PARAMS);
        objectTypes = list(T_OBJECT_TYPES);
        typeTable = list(T_TYPE_TABLE);
        corpseTypes = list(T_CORPSE_TYPES);
        spriteIds = list(T_SPRITE_IDS);
        templateIds = list(T_TEMPLATE_IDS);
        spriteSetIndex = list(T_SPRITE_SET_INDEX);
        levelInfo = list(T_LEVEL_INFO);
        levelFlags = list(T_LEVEL_FLAGS);
        actorTemplates = tables[T_ACTOR_TEMPLATES];
        transformTable = tables[T_TRANSFORM_TABLE];
        upgradeTable = tables[T_UPGRADE_TABLE];
        weaponTable = tables[T_WEAPON_TABLE];
        iconSettings = tables[T_ICON_SETTINGS];
        int[][] objects = tables[T_OBJECT_TABLE];
        objectTable = new short[objects.length][];
        for (int i = 0; i < objects.length; i++) {
            objectTable[i] = new short[objects[i].length];
            for (int j = 0; j < objects[i].length; j++) {
                objectTable[i][j] = (short) objects[i][j];
            }
        }
        scripts = tables[T_SCRIPTS];
        int[][] hero = tables[T_HERO_ITEMS];
        // The hero's equipment is cloned, so play changes it without touching the level's table,
        // and loading the level again restores it.
        equippedWeapons = (int[]) hero[0].clone();
        // Wrapped in one-row arrays, indexed [playerIndex][weapon], with the single player at 0.
        ammo = new int[][] {(int[]) hero[1].clone()};
        equipped = (int[]) hero[2].clone();
        reserve = new int[][] {(int[]) hero[3].clone()};
        ownedWeapons = new int[][] {(int[]) hero[4].clone()};
    }

    // The state slots an actor has past its 40, and the slots of a part.
    static int getExtraSlotCount() {
        return list(T_SLOT_COUNTS)[0];
    }

    static int getPartSlotCount() {
        return list(T_SLOT_COUNTS)[1];
    }

    static int getDrawId(int row) {
        return tables[T_DRAW_ID][0][row];
    }

    static int getObjectCount(int row) {
        return tables[T_OBJECT_COUNT][0][row];
    }

    static int getAttr(int row, int column) {
        return table(T_ATTR, row, column);
    }

    static int getTypeAttr(int row, int column) {
        return table(T_TYPE_ATTR, row, column);
    }

    static int getTypeAttribute(int row, int column) {
        return table(T_TYPE_ATTRIBUTE, row, column);
    }

    static int getProperty(int row, int column) {
        return table(T_PROPERTY, row, column);
    }

    static int getAltProperty(int row, int column) {
        return table(T_ALT_PROPERTY, row, column);
    }

    static int getParam(int row, int column) {
        return table(T_PARAM, row, column);
    }

    static int getTypeParam(int row, int column) {
        return table(T_TYPE_PARAM, row, column);
    }

    static int getStat(int row, int column) {
        return table(T_STAT, row, column);
    }

    static int getTypeStat(int row, int column) {
        return table(T_TYPE_STAT, row, column);
    }

    static int getTypeValue(int row, int column) {
        return table(T_TYPE_VALUE, row, column);
    }

    static int getSizeProperty(int row, int column) {
        return table(T_SIZE_PROPERTY, row, column);
    }

    static int getTemplateAttr(int row, int column) {
        return table(T_TEMPLATE_ATTR, row, column);
    }

    static int getTemplateParam(int row, int column) {
        return table(T_TEMPLATE_PARAM, row, column);
    }

    static int getTemplateValue(int row, int column) {
        return table(T_TEMPLATE_VALUE, row, column);
    }

    static int getObjectParam(int row, int column) {
        return table(T_OBJECT_PARAM, row, column);
    }

    static int objectParam(int row, int column) {
        return table(T_OBJECT_PARAM_B, row, column);
    }

    static int getObjectProperty(int row, int column) {
        return table(T_OBJECT_PROPERTY, row, column);
    }

    static int getObjectFlag(int row, int column) {
        return table(T_OBJECT_FLAG, row, column);
    }

    static int actorParam(int row, int column) {
        return table(T_ACTOR_PARAM_B, row, column);
    }

    static int getActorParam(int row, int column) {
        return table(T_ACTOR_PARAM, row, column);
    }

    static int getEnemyParam(int row, int column) {
        return table(T_ENEMY_PARAM, row, column);
    }

    static int getEnemyAnimParam(int row, int column) {
        return table(T_ENEMY_ANIM_PARAM, row, column);
    }

    static int getTypeSpriteAttr(int row, int column) {
        return table(T_TYPE_SPRITE_ATTR, row, column);
    }

    static int getUnitType(int row, int column) {
        return table(T_UNIT_TYPE, row, column);
    }

    static int getAiAttr(int row, int column) {
        return table(T_AI_ATTR, row, column);
    }

    static int getStateParam(int row, int column) {
        return table(T_STATE_PARAM, row, column);
    }

    static int getEffectParam(int row, int column) {
        return table(T_EFFECT_PARAM, row, column);
    }

    static int extractField(int row, int column) {
        return table(T_EXTRACT_FIELD, row, column);
    }

    static int getWeaponParam(int row, int column) {
        return table(T_WEAPON_PARAM, row, column);
    }

    static int getItemAttr(int row, int column) {
        return table(T_ITEM_ATTR, row, column);
    }

    static int getPartParam(int row, int part, int column) {
        return table(T_PART_PARAM, row * PARTS + part, column);
    }

    static int getSlotAttr(int row, int part, int column) {
        return table(T_SLOT_ATTR, row * PARTS + part, column);
    }

    static int getSlotParam(int row, int part, int column) {
        return table(T_SLOT_PARAM, row * PARTS + part, column);
    }

    static int getSlotProperty(int row, int part, int column) {
        return table(T_SLOT_PROPERTY, row * PARTS + part, column);
    }

    static int getSubpartField(int row, int part, int column) {
        return table(T_SUBPART_FIELD, row * PARTS + part, column);
    }

    static int getTargetAttr(int row, int part, int column) {
        return table(T_TARGET_ATTR, row * PARTS + part, column);
    }

    static int getGoalParam(int row, int part, int column) {
        return table(T_GOAL_PARAM, row * PARTS + part, column);
    }

    static int getTypeEntry(int row, int part, int column) {
        return table(T_TYPE_ENTRY, row * PARTS + part, column);
    }

    static int getSubParam(int row, int part, int column) {
        return table(T_SUB_PARAM, row * PARTS + part, column);
    }

    static int getSlotCount(int row, int part, int column) {
        return table(T_SLOT_COUNT, row * PARTS + part, column);
    }

    static int getTableIndex(int row, int part, int column) {
        return table(T_TABLE_INDEX, row * PARTS + part, column);
    }

    static int getSubpartHealth(int row, int part, int sub, int column) {
        return table(T_SUBPART_HEALTH, (row * PARTS + part) * PARTS + sub, column);
    }

    static int getSubPartParam(int row, int part, int sub, int column) {
        return table(T_SUB_PART_PARAM, (row * PARTS + part) * PARTS + sub, column);
    }

    static int getSubSlotParam(int row, int part, int sub, int column) {
        return table(T_SUB_SLOT_PARAM, (row * PARTS + part) * PARTS + sub, column);
    }

    static int getSlotValue(int row, int part, int sub, int column) {
        return table(T_SLOT_VALUE, (row * PARTS + part) * PARTS + sub, column);
    }

    static int getTypeEntryValue(int row, int part, int sub, int column) {
        return table(T_TYPE_ENTRY_VALUE, (row * PARTS + part) * PARTS + sub, column);
    }

    static int getPartAnimParam(int row, int part, int sub, int column) {
        return table(T_PART_ANIM_PARAM, (row * PARTS + part) * PARTS + sub, column);
    }

    // ---------------------------------------------------------------------------------------
    // The camera
    // ---------------------------------------------------------------------------------------

    // The camera's top left corner in the level, in fixed point as the actors keep positions,
    // and the shake added to the hero while he pushes.
    static int cameraX;
    static int cameraY;
    static int shakeX;
    static int shakeY;

    static boolean isScreenFlipped() {
        return TileMap.mirrored;
    }

    // The hero's frame tells the camera whom to show (focusedActor).
    static void updateActorView(Actor actor) {
        focusedActor = actor;
    }

    // ---------------------------------------------------------------------------------------
    // Sprites, drawing and the HUD
    // ---------------------------------------------------------------------------------------

    /*
     * The HUD sprite's frames: 8 the health panel (the hero draws its gauge, Actor.drawStatusIcon),
     * HUD_AMMO the ammo panel (module 2 of each is the gauge's place), 106 the low-ammo warning,
     * 108 the companion's bar. The gauge sprite's frames: its border, 71 the health's fill, the
     * ammo's fill and the lost part.
     */
    static final int HUD_AMMO = 9;
    static final int GAUGE_BACK = 70;
    static final int GAUGE_AMMO = 72;
    static final int GAUGE_LOST = 1;
    /**
     * Set by load from sprites[SPRITE_HUD].
     */
    static TileMap hudSprite;
    // The hero's weapons ([1] the one in hand, -1 none) and their ammo, [player][weapon].
    static int[] equippedWeapons;
    static int[][] ammo;
    // Set to hide the HUD, and the actors flagged hidden (sprite flag 0x4000000).
    static boolean hudSuppressed;
    static boolean hideMarked;
    // The colour fillAlphaRect fills with, as ARGB.
    static int fillColor;

    // The bounds x0, y0, x1, y1 (level pixels) of the sprite's current frame.
    static int[] getSpriteBounds(AnimatedSprite sprite) {
        // A new array on every call; it stays all zeros when the sprite shows nothing, with no
        // animation and no frame.
        int[] rect = new int[4];
        if (sprite.getAnim() >= 0) {
            // Positions are shifted from fixed point to pixels before the sprite data computes the
            // rectangle.
            sprite.spriteData.getAnimFrameRect(rect, sprite.getAnim(), sprite.getFrame(), sprite.posX >> 14, sprite.posY >> 14, sprite.flags);
        } else if (sprite.frameIndex >= 0) {
            sprite.spriteData.computeFrameRect(rect, sprite.frameIndex, sprite.posX >> 14, sprite.posY >> 14, sprite.flags);
        }
        return rect;
    }

    static int[] getActorBounds(Actor actor) {
        return getSpriteBounds(actor.sprite);
    }

    static boolean overlapsSprite(AnimatedSprite a, AnimatedSprite b) {
        int[] r = getSpriteBounds(a);
        int[] s = getSpriteBounds(b);
        return rectsIntersect(r[0], r[1], r[2], r[3], s[0], s[1], s[2], s[3]);
    }

    // A frame's bounds at x, y; its bounds at 0, 0; its width and height.
    static int[] getFrameBounds(TileMap sprite, int frame, int x, int y, int flags) {
        int[] rect = new int[4];
        sprite.computeFrameRect(rect, frame, x, y, flags);
        return rect;
    }

    static int[] getFrameRect(TileMap sprite, int frame) {
        return getFrameBounds(sprite, frame, 0, 0, 0);
    }

    static int[] getFrameSize(TileMap sprite, int frame) {
        int[] rect = getFrameRect(sprite, frame);
        // Width and height from the bounds at 0, 0: right minus left, bottom minus top.
        return new int[] {rect[2] - rect[0], rect[3] - rect[1]};
    }

    // The frame, flags and offsets of an animation's step, and an animation's first frame.
    static int getFrameIndex(TileMap sprite, int anim, int frame) {
        return sprite.getAnimFrame(anim, frame);
    }

    static int getFrameFlags(TileMap sprite, int anim, int frame) {
        // animOffsets[anim] is where the animation's steps start in the per-step arrays, and
        // adding frame picks its step.
        return sprite.animFrameFlags[sprite.animOffsets[anim] + frame];
    }

    static int getFrameOffsetX(TileMap sprite, int anim, int frame) {
        return sprite.getFrameOffsetX(sprite.animOffsets[anim] + frame);
    }

    static int getFrameOffsetY(TileMap sprite, int anim, int frame) {
        return sprite.getFrameOffsetY(sprite.animOffsets[anim] + frame);
    }

    static int getFirstFrame(AnimatedSprite sprite, int anim) {
        return sprite.spriteData.getAnimFrame(anim, 0);
    }

    // The module flags, module type and module count of a frame.
    static int getModuleFlags(TileMap sprite, int frame, int index) {
        return sprite.getModuleFlags(frame, index, 0);
    }

    static int getModuleType(TileMap sprite, int frame, int index) {
        return sprite.getModuleType(sprite.getModuleIndex(frame, index));
    }

    static int getRectCount(TileMap sprite, int frame) {
        return sprite.getModuleCount(frame);
    }

    // An actor flashing (state 24 flag 4) takes the sprite's second palette.
    static int getPalette(Actor actor) {
        // A sprite with a single palette keeps palette 0 even while the actor flashes.
        return (actor.state[24] & 4) != 0 && actor.sprite.spriteData.getPaletteCount() > 1 ? 1 : 0;
    }

    /**
     * Fills the rectangle x0, y0 to x1, y1 with the colour of the frame's first module (the
     * modules here are plain colours, so a stretched frame is that colour).
     */
    static void drawStretched(Graphics g, TileMap sprite, int frame, int x0, int y0, int x1, int y1, int scale) {
        int module = sprite.getModuleIndex(frame, 0);
        // Nothing is drawn while TileMap.skipDraw is set, for example inside a hidden layer.
        if (TileMap.skipDraw) {
            return;
        }
        // Stretched along a line (scaled, the gates' bars), the frame keeps its own thickness.
        int[] size = getFrameSize(sprite, frame);
        g.setColor(sprite.palettes[sprite.palette][sprite.moduleColours[module]]);
        // With scale above 0, a span of zero width or height takes the frame's own size on that
        // axis; with scale 0 it fills nothing. Example: x0 = x1 = 10 with scale 1 fills the
        // frame's width from 10.
        g.fillRect(x0, y0, x1 == x0 && scale > 0 ? size[0] : x1 - x0, y1 == y0 && scale > 0 ? size[1] : y1 - y0);
    }

    /**
     * A gauge in the rectangle x0, y0 to x1, y1 (moved down by offsetY): the back frame as its
     * border, the part value / max of its width in the fill frame and the rest in the lost frame.
     */
    static void drawGauge(Graphics g, TileMap sprite, int fillFrame, int fillOffset, int backFrame, int lostFrame, int lostOffset,
            int max, int value, int x0, int y0, int x1, int y1, int flags, int offsetY, int length) {
        y0 += offsetY;
        y1 += offsetY;
        // The value is clamped to 0 to max before scaling, and a max of 0 or less fills nothing.
        // Example: width 40, value 15 and max 60 fill 40 * 15 / 60 = 10 pixels.
        int fill = max <= 0 ? 0 : (x1 - x0) * Math.max(0, Math.min(value, max)) / max;
        // Drawn back to front so each part covers the one before: the border one pixel wider on
        // every side, then the lost part from the fill's end, then the fill.
        drawStretched(g, sprite, backFrame, x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0);
        drawStretched(g, sprite, lostFrame, x0 + fill, y0, x1, y1, 0);
        drawStretched(g, sprite, fillFrame, x0, y0, x0 + fill, y1, 0);
    }

    /**
     * The part w by h of the frame placed at x, y with the anchor (Graphics' flags; the frame's
     * origin is its top left corner).
     */
    static void drawFrameRegion(Graphics g, TileMap sprite, int[] rect, int palette, int frame, int flags, int x, int y, int w, int h,
            int offset, int anchor) {
        // The anchor moves the top left corner: HCENTER by half of w and RIGHT by all of it;
        // VCENTER and BOTTOM do the same on y.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        // The clip is saved and restored, so the narrower clip for this frame does not stay on the
        // Graphics.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.intersectClip(x, y, w, h);
        sprite.paintFrame(g, frame, x, y, flags);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    static void setFillColor(int argb) {
        fillColor = argb;
    }

    // Fills a rectangle with fillColor, blended by its alpha.
    static void fillAlphaRect(Graphics g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // One row of pixels is built and drawn h times with drawRGB, alpha processing on, so the
        // colour's alpha byte blends it over what is there.
        int[] line = new int[w];
        java.util.Arrays.fill(line, fillColor);
        for (int j = 0; j < h; j++) {
            g.drawRGB(line, 0, w, x, y + j, w, 1, true);
        }
    }

    // Level pixels to the screen.
    static int screenX(int x) {
        // The camera's fixed-point corner is shifted down to pixels: with cameraX at 100 << 14,
        // level pixel 130 shows at screen x 30.
        return x - (cameraX >> 14);
    }

    static int screenY(int y) {
        return y - (cameraY >> 14);
    }

    // A circle around x, y (level pixels) of radius r, outlined or filled.
    static void drawCircle(Graphics g, int x, int y, int r, int colour, boolean fill) {
        g.setColor(colour);
        if (fill) {
            // fillArc and drawArc take the bounding box, so the box starts r to the left of and r
            // above the centre.
            g.fillArc(screenX(x) - r, screenY(y) - r, 2 * r, 2 * r, 0, 360);
        } else {
            g.drawArc(screenX(x) - r, screenY(y) - r, 2 * r, 2 * r, 0, 360);
        }
    }

    // The debug marks: a cross at x, y, an actor's bounds, a rectangle's outline or fill.
    static void drawDebugMarker(Graphics g, int x, int y) {
        g.setColor(0xFF00FF);
        g.drawLine(screenX(x) - 4, screenY(y), screenX(x) + 4, screenY(y));
        g.drawLine(screenX(x), screenY(y) - 4, screenX(x), screenY(y) + 4);
    }

    static void drawActorMarks(Graphics g, int[] bounds, int bottomY, boolean marked, boolean hero) {
        // Bounds are drawn only in debug (debugLevel above 0) and only for marked actors.
        if (debugLevel > 0 && marked) {
            paintBounds(g, bounds, bottomY >> 14, false);
        }
    }

    static void paintBounds(Graphics g, int[] bounds, int bottom, boolean fill) {
        g.setColor(0x00FF00);
        if (fill) {
            // Bounds are level pixels turned to the screen; bottom stands in for bounds[3] as the
            // lower edge.
            g.fillRect(screenX(bounds[0]), screenY(bounds[1]), bounds[2] - bounds[0], bottom - bounds[1]);
        } else {
            g.drawRect(screenX(bounds[0]), screenY(bounds[1]), bounds[2] - bounds[0], bottom - bounds[1]);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Input
    // ---------------------------------------------------------------------------------------

    /*
     * The requests the keys make this frame: fire (and aim while held), reload (star), switch
     * the weapon (pound); a strike (key 0, or the held hero's own at a zombie beside him) stays
     * requested until the strike takes it, a tenth of a second into it (Actor.launchStrike);
     * keyFlags holds the keys pressed this frame (a held hero breaks free with the fire key, bit 5).
     */
    static boolean fireRequested;
    static boolean reloadRequested;
    static boolean switchRequested;
    static boolean strikeRequested;
    static int keyFlags;
    // How long the fire key has been held, in milliseconds.
    static int aimTimer;
    /**
     * Cleared, it keeps the hero's own frame and his interactions from running in updatePlay.
     */
    static boolean controlsEnabled = true;
    static boolean inputLocked;

    static void updateInput() {
        // Fire, reload and switch last for this frame only; strike is OR-ed in, so it stays set
        // across frames until something clears it.
        fireRequested = (keysPressed & KEY_FIRE) != 0;
        reloadRequested = (keysPressed & KEY_STAR) != 0;
        switchRequested = (keysPressed & KEY_POUND) != 0;
        strikeRequested |= (keysPressed & KEY_NUM0) != 0;
        keyFlags = keysPressed;
        // aimTimer grows each frame the fire key is held and drops to 0 on the first frame it is
        // not. Example: held through frames of 40, 40 and 50 ms, it reads 130.
        aimTimer = (keysHeld & KEY_FIRE) != 0 ? aimTimer + frameTime : 0;
    }

    static boolean aimReleased() {
        // GLLib's released-keys mask goes through the same action table as the pressed and held
        // ones.
        return (gameKeys(frameReleasedKeys) & KEY_FIRE) != 0;
    }

    static boolean isActionTriggered() {
        return fireRequested;
    }

    static boolean isInputEnabled() {
        return controlsEnabled && !inputLocked;
    }

    static void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    static void setInputLocked(boolean locked) {
        inputLocked = locked;
    }

    // A touch during play is the fire key.
    static void updateTouch() {
        if (touchX >= 0) {
            // touchX is cleared at the end of update, so only a call within the frame of the touch
            // adds fire.
            keysPressed |= KEY_FIRE;
        }
    }

    /**
     * The hero faces the direction of the mask; with turn set he also aims there. Without strafe
     * his facing follows his aim when no direction is given.
     */
    static void updateAim(Actor hero, int mask, boolean turn, boolean strafe) {
        // Example: a mask with DIR_UP and DIR_LEFT gives direction 3; he faces north-west, and
        // with turn set he also aims there.
        int direction = directionFromKeys(mask);
        if (direction >= 0) {
            playerDirection = direction;
            if (turn) {
                aimDirection = direction;
            }
        } else if (!strafe) {
            // With no direction and no strafe, his facing snaps back to his aim.
            playerDirection = aimDirection;
        }
    }

    // The animation offset of the hero's weapon (the weapon table's column 22): his armed
    // animations are the unarmed ones moved by it.
    static int getDirectionOffset(Actor actor, int weapon) {
        // Unarmed (-1) adds no offset.
        return weapon < 0 ? 0 : getWeaponParam(weapon, 22);
    }

    /*
     * =========================================================================================
     * The other actors, the fights and weapons, the items, the triggers and scripts, the effects
     * and the sound. The survivors, the objects, the mounted gun and the command kinds are
     * further down, with the drawing and effect members their code calls.
     * =========================================================================================
     */

    // The other actors: lists by room and zone, and what they do to one another.
    static Actor[] globalEntities;
    static Actor[] spawnedObjects;
    static Actor[][][] roomEntities;
    static Actor[][][] obstacles;
    static Actor[][][] linkedActors;
    // The enemies of each room [roomX][roomY], and the groups the triggers gather among them
    // [roomX][roomY][group] (Actor.collectNearby, Actor.clampTo).
    static Actor[][][] zoneActors;
    static Actor[][][][] zoneSelections;
    /**
     * zoneSelections holds this many groups for each room.
     */
    static final int GROUPS = 4;
    static Actor[][][] actorGrid;
    static int[][] regionUnits;
    // The object id the next actor put on the level takes.
    static int nextObjectId;

    static void createLists(int rooms) {
        // Every list is made anew for the level; those with nothing to hold start empty, so the
        // actors' code can walk them.
        globalEntities = new Actor[0];
        spawnedObjects = new Actor[0];
        roomEntities = new Actor[rooms][1][0];
        obstacles = new Actor[1][rooms][0];
        linkedActors = new Actor[roomsAcross][roomsDown][0];
        zoneActors = new Actor[roomsAcross][roomsDown][];
        zoneSelections = new Actor[roomsAcross][roomsDown][GROUPS][];
        for (int x = 0; x < roomsAcross; x++) {
            for (int y = 0; y < roomsDown; y++) {
                // zoneActors holds the room's zombies (kind 3), in the room's order.
                java.util.Vector enemies = new java.util.Vector();
                for (int i = 0; i < roomActors[x][y].length; i++) {
                    if (roomActors[x][y][i].kind == 3) {
                        enemies.addElement(roomActors[x][y][i]);
                    }
                }
                zoneActors[x][y] = new Actor[enemies.size()];
                enemies.copyInto(zoneActors[x][y]);
            }
        }
        // createObjectLists below sets actorGrid again, to each room's gates.
        actorGrid = new Actor[2][0][0];
        regionUnits = new int[rooms][];
        for (int r = 0; r < rooms; r++) {
            java.util.Vector weapons = new java.util.Vector();
            Actor[] inRoom = actorsByRoom[0][r];
            for (int i = 0; i < inRoom.length; i++) {
                // A room's regionUnits lists the object ids of its actors that unitIdAt reports as
                // weapon pickups.
                if (unitIdAt(inRoom[i].objectId) >= 0) {
                    weapons.addElement(Integer.valueOf(inRoom[i].objectId));
                }
            }
            regionUnits[r] = new int[weapons.size()];
            for (int i = 0; i < regionUnits[r].length; i++) {
                regionUnits[r][i] = ((Integer) weapons.elementAt(i)).intValue();
            }
        }
        // createObjectLists below makes triggers, roomTriggers, waypoints and triggerObjects
        // again; triObjects and triggerLists keep these empty arrays.
        triggers = new Actor[1][rooms][0];
        roomTriggers = new Actor[1][rooms][0];
        waypoints = new Actor[1][rooms][0];
        triggerObjects = new int[1][rooms][0];
        triObjects = new int[roomsAcross][roomsDown][0];
        triggerLists = new int[1][1][0];
        // Twenty blank sprites, which createObjectLists also replaces with one per type row.
        effectSprites = new AnimatedSprite[20];
        for (int i = 0; i < effectSprites.length; i++) {
            effectSprites[i] = new AnimatedSprite();
        }
        effectSprite = new AnimatedSprite();
        overlaySprite = new AnimatedSprite();
        createObjectLists(rooms);
        // One hero with four empty item slots (-1).
        inventory = new int[][] {{-1, -1, -1, -1}};
        kills = 0;
        fireCooldown = 0;
        // A new level starts with no dialog, no script, no timed event, no bar and no sequence
        // recorded as playing.
        subState = 0;
        scriptState = 0;
        timedEvent = -1;
        barTimer = 0;
        struggleShown = false;
        playingSequence = -1;
    }

    // Puts an actor on the level, with the next object id.
    static void addActor(Actor actor) {
        // Each added actor takes the next id, so ids are not reused within a level.
        actor.objectId = nextObjectId++;
        if (actorCount == actors.length) {
            // A full array grows to twice its size plus four, so 10 becomes 24.
            Actor[] grown = new Actor[actorCount * 2 + 4];
            System.arraycopy(actors, 0, grown, 0, actorCount);
            actors = grown;
        }
        actors[actorCount++] = actor;
    }

    // Takes an actor off the level (the groups and room lists that hold it keep it, as it was).
    static void removeActor(Actor actor) {
        for (int i = 0; i < actorCount; i++) {
            if (actors[i] == actor) {
                // Later actors shift down one place, so their indices change. Indices kept
                // elsewhere, such as a unit's state[36] or findPath's result, may then name
                // another actor; applyMoveStep looks its path up again for that reason.
                System.arraycopy(actors, i + 1, actors, i, actorCount - i - 1);
                actors[--actorCount] = null;
                return;
            }
        }
    }

    /*
     * A zombie that has fallen leaves the level once it lies still: its last animation played,
     * the corpse (187) for the AI types that fall on after state 101 (Actor.updateAi), the
     * state's own for those that stay in it (1, 8 and 10 to 13).
     */
    static void removeFallen() {
        // Walks from the end, so removing an actor does not skip the next one.
        for (int i = actorCount - 1; i >= 0; i--) {
            Actor a = actors[i];
            // Type attribute 10 of a zombie's type is its AI type.
            int type = a.kind == 3 ? getTypeAttribute(a.state[0], 10) : -1;
            boolean stays = type == 1 || type == 8 || type >= 10 && type <= 13;
            // State 101 is a fallen zombie. Once its animation has finished it leaves if its AI
            // type stays in that state, or once it shows the corpse animation 187.
            if (a.kind == 3 && a.state[20] == 101 && a.sprite.getAnimFinished() && (stays || a.sprite.getAnim() == 187)) {
                removeActor(a);
            }
        }
    }

    /**
     * The units (kinds below 9) standing on the tiles (tile pixels a side) of the rectangle x, y,
     * w by h (pixels), of the kind given (any when negative), on tiles with all of the flags.
     */
    static Actor[] getActorsInRange(int x, int y, int w, int h, int kinds, int flags, int tile) {
        java.util.Vector found = new java.util.Vector();
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            // tile is the cell size here, not TILE_SIZE. The rectangle covers cells x / tile to (x
            // + w - 1) / tile, so x 0, w 48 and tile 24 cover cells 0 and 1. The flag test uses
            // the actor's own map tile and needs every bit of flags, not any.
            int tx = a.getX() / tile;
            int ty = a.getY() / tile;
            if (a.kind >= 0 && a.kind < 9 && (kinds < 0 || a.kind == kinds) && tx >= x / tile && tx <= (x + w - 1) / tile
                    && ty >= y / tile && ty <= (y + h - 1) / tile && (getTileFlags(toTile(a.getX()), toTile(a.getY())) & flags) == flags) {
                found.addElement(a);
            }
        }
        Actor[] units = new Actor[found.size()];
        found.copyInto(units);
        return units;
    }

    /*
     * The regions are the rooms: regionUnits[room] holds the object ids of the weapons lying in
     * the room (pickups of a weapon, item kind 2), which an armed unit there may change to.
     */
    static int getRegionIndex(int region) {
        // Clamped to 0 to rooms - 1.
        return Math.max(0, Math.min(region, regionUnits.length - 1));
    }

    // The weapon of the pickup with the object id, or -1 when it is gone or is no weapon.
    static int unitIdAt(int entry) {
        Actor pickup = resolveObject(entry);
        // A pickup is kind 16 with its item in state 1; item column 0 is the kind (2 a weapon) and
        // column 4 the weapon.
        return pickup == null || pickup.kind != 16 || getItemAttr(pickup.state[1], 0) != 2 ? -1 : getItemAttr(pickup.state[1], 4);
    }

    /*
     * Paths (findPath, applyMoveStep): the level's path nodes are the centres of the tiles an
     * enemy can stand on (no wall, obstacle or water). A path is an actor of kind PATH on the level
     * (nothing draws it) that walks its nodes for the actor that follows it: state 0 its nodes, 1
     * the node it walks to, 2 its follower's object id (-1 until one takes it), 3 the time it was
     * made, 20 at 555 once it has arrived (released), from 21 on its nodes' tiles, x then y.
     */
    static final int PATH = -102;

    /**
     * A path along the tiles from x0, y0 to x1, y1 (fixed point), of maxSteps nodes at most, for
     * ends at most maxLength pixels apart: the index of its actor in the list, or -1 when there is
     * none. The paths that have arrived, and those that no actor took since they were made, leave.
     */
    static int findPath(int x0, int y0, int x1, int y1, int maxSteps, int maxLength) {
        // Cleanup first. Paths that have arrived go, and so do paths from an earlier frame that no
        // follower has claimed; a path made in this frame (state 3 equal to gameTime) stays even
        // unclaimed.
        for (int i = actorCount - 1; i >= 0; i--) {
            Actor a = actors[i];
            if (a.kind == PATH && (a.state[20] >= 555 || a.state[2] < 0 && a.state[3] != gameTime)) {
                removeActor(a);
            }
        }
        int width = tileFlags.length;
        int height = tileFlags[0].length;
        // Tiles are numbered row by row, index y * width + x, and turned back with % width and /
        // width.
        int start = toTile(y0 >> 14) * width + toTile(x0 >> 14);
        int end = toTile(y1 >> 14) * width + toTile(x1 >> 14);
        // maxLength is in pixels, so the fixed-point distance is shifted down by 14 before the
        // compare.
        if (distance(x0, y0, x1, y1) >> 14 > maxLength || !isValidTile(start % width, start / width) || !isValidTile(end % width, end / width)) {
            return -1;
        }
        // Breadth first from the end, so that each node knows the next one towards it.
        int[] next = new int[width * height];
        int[] steps = new int[width * height];
        java.util.Arrays.fill(next, -1);
        int[] queue = new int[width * height];
        int head = 0;
        int tail = 0;
        queue[tail++] = end;
        next[end] = end;
        // The search stops as soon as the start has been reached.
        while (head < tail && next[start] < 0) {
            int node = queue[head++];
            // d steps by 2, so only the four straight directions (east, north, west, south) are
            // searched, never diagonals.
            for (int d = 0; d < 8; d += 2) {
                int x = node % width + DIR_X[d];
                int y = node / width + DIR_Y[d];
                int n = y * width + x;
                // steps[node] < maxSteps caps the search depth. Walls, obstacles and water (1, 4,
                // 8) are never entered, although the end tile is seeded whatever it holds.
                if (isValidTile(x, y) && next[n] < 0 && steps[node] < maxSteps && !hasTileFlag(x, y, 1 | 4 | 8)) {
                    next[n] = node;
                    steps[n] = steps[node] + 1;
                    queue[tail++] = n;
                }
            }
        }
        if (next[start] < 0) {
            return -1;
        }
        // The state is at least 40 long and holds two slots per node from 21. Example: a start 3
        // steps from the end gives 4 nodes, state[0] = 4, and the tiles in 21 to 28.
        int[] state = new int[Math.max(40, 21 + 2 * (steps[start] + 1))];
        state[0] = steps[start] + 1;
        state[2] = -1;
        state[3] = gameTime;
        // next leads each node to the one nearer the end, so walking it from the start lists the
        // nodes in travel order.
        for (int i = 0, node = start; i < state[0]; i++, node = next[node]) {
            state[21 + 2 * i] = node % width;
            state[22 + 2 * i] = node / width;
        }
        // Built at pixels, then given the exact fixed-point start.
        Actor path = new Actor(0, PATH, x0 >> 14, y0 >> 14, state);
        path.sprite.posX = x0;
        path.sprite.posY = y0;
        addActor(path);
        // addActor appends, so the new path is the last actor.
        return actorCount - 1;
    }

    // The path the actor follows (its state[36], or the one it took), or null.
    static Actor pathOf(Actor actor) {
        // state[36] is tried first. If the list has shifted, every path is searched for one this
        // actor has claimed; an unclaimed path at the remembered index is taken as well.
        int n = actor.state[36];
        if (n >= 0 && n < actorCount && actors[n].kind == PATH && (actors[n].state[2] < 0 || actors[n].state[2] == actor.objectId)) {
            return actors[n];
        }
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].kind == PATH && actors[i].state[2] == actor.objectId) {
                return actors[i];
            }
        }
        return null;
    }

    /**
     * Moves the path the actor follows on towards its next node at the actor's chase speed (its
     * type's column 12, pixels a second), step nodes on from each node it reaches (now: to the
     * next node at once), and keeps the actor's state[36] on it as the list changes. Past its last
     * node the path is released. An actor with no path of its own keeps to its place (it follows
     * itself).
     */
    static void applyMoveStep(Actor actor, int step, boolean now) {
        Actor path = pathOf(actor);
        if (path == null) {
            actor.state[36] = indexOf(actor);
            return;
        }
        int[] s = path.state;
        // Claims the path for this actor and records the path's current index, which removeActor
        // may have shifted.
        s[2] = actor.objectId;
        actor.state[36] = indexOf(path);
        if (s[20] >= 555) {
            return;
        }
        // The target node's centre: its tile times 24 plus 12 pixels, in fixed point.
        int x = tileToPixel(s[21 + 2 * s[1]]) + TILE_SIZE / 2 << 14;
        int y = tileToPixel(s[22 + 2 * s[1]]) + TILE_SIZE / 2 << 14;
        int[] v = directionVector(path.sprite.posX, path.sprite.posY, x, y, false);
        // Column 12 is pixels a second, so times frameTime it is pixels times a thousand. Example:
        // 60 a second over 50 ms gives 3000, which is 3 pixels.
        int move = getTypeAttribute(actor.state[0], 12) * frameTime;
        // Within this frame's reach, the path lands on the node exactly and turns to the next.
        // step may be negative to walk back, and passing either end releases the path.
        if (now || distance(path.sprite.posX, path.sprite.posY, x, y) <= (long) move * 16384 / 1000) {
            path.sprite.posX = x;
            path.sprite.posY = y;
            s[1] += step;
            if (s[1] >= s[0] || s[1] < 0) {
                s[20] = 555;
            }
        } else {
            // v is a fixed-point unit vector, so v * move / 1000 is this frame's move already in
            // fixed point.
            path.sprite.posX += (int) ((long) v[0] * move / 1000);
            path.sprite.posY += (int) ((long) v[1] * move / 1000);
        }
    }

    static int indexOf(Actor actor) {
        for (int i = 0; i < actorCount; i++) {
            if (actors[i] == actor) {
                return i;
            }
        }
        return -1;
    }

    /*
     * The hero's light: on a dark level (its flags' row 1, bit 0) he sees what stands in front of
     * him (computeArea), which is all that shows the ghosts (AI types 5 and 7, Actor.isObstructed).
     */
    static boolean isVisionActive() {
        return (levelFlags[1] & 1) != 0;
    }

    static int computeAnimation(Actor actor) {
        return actor.sprite.getAnim();
    }

    // The first animation of a state of the actor: the state table's column 2 for the state
    // (its second byte, the step of the hero's mode 18); the caller adds his weapon's.
    static int getAnimBase(Actor actor, int state) {
        // Example: state 0x0305 reads byte 1, which is 3, so row 3, column 2.
        return getStateParam(getByte(state, 1), 2);
    }

    /**
     * An object a unit launches at x, y (pixels): the effects' animation of its direction played
     * once there, dropped to the ground (one pixel lower) when drop is set; now plays it to its
     * end at once. Its index in spawnedObjects is returned.
     */
    static int spawnObject(int x, int y, boolean drop, int direction, boolean now) {
        // The direction picks effect animation 0 to 7, with negatives taken as 0. + binds before
        // <<, so the drop adds a whole pixel before the shift.
        Actor object = addEffect(EFFECT_ONCE, sprites[SPRITE_EFFECTS], Math.max(0, direction) % 8, x << 14, y + (drop ? 1 : 0) << 14);
        if (now) {
            // Integer.MAX_VALUE ticks run through every timed step at once, so an animation played
            // once ends finished and held on its last step.
            object.sprite.updateAnim(Integer.MAX_VALUE);
        }
        // The list grows by one per call, and the returned index is the new last place.
        Actor[] grown = new Actor[spawnedObjects.length + 1];
        System.arraycopy(spawnedObjects, 0, grown, 0, spawnedObjects.length);
        grown[spawnedObjects.length] = object;
        spawnedObjects = grown;
        return spawnedObjects.length - 1;
    }

    // The unit whose parts are being rebuilt (Actor.addCount binds it around refreshUnitParts),
    // or null.
    static Actor pooledUnit;

    static void bindUnitPool(Actor actor) {
        pooledUnit = actor;
    }

    // An object put in its place (Actor.placeActor) covers its tiles again.
    static void commitState(Actor actor) {
        // Taken off and put back, so the footprint follows the object's new place.
        removeFromTiles(actor);
        addToTiles(actor);
    }

    /**
     * The units whose own state handler runs instead of their AI (Actor.tickState): state 1 a
     * unit that is done (state 667 and above) leaves the level, state 0 one that only stands
     * keeps its tile; now does it at once rather than by the next refresh of the grid.
     */
    static void handleActorState(Actor actor, int state, boolean now) {
        if (state == 1) {
            updateActorGrid(actor, 1, true);
            removeActor(actor);
        } else if (now) {
            updateActorGrid(actor, 0, true);
        }
    }

    // A unit that is spent (Actor.tickDecay) is taken off its tiles and the level.
    static void releaseUnit(Actor actor) {
        // The pooled reference is dropped first, so it never names a removed unit.
        if (pooledUnit == actor) {
            pooledUnit = null;
        }
        removeFromTiles(actor);
        removeActor(actor);
    }

    // Its action ends: the first animation of its type (sprite attribute 3).
    static void resetAction(Actor actor) {
        actor.sprite.setAnim(getTypeSpriteAttr(actor.state[0], 3), -1);
    }

    // It stops: its move (the attribute block's 11 and 12) is cleared.
    static void resetMotion(Actor actor) {
        // getAttributeBase gives where the unit's attribute block starts in its state.
        int base = Actor.getAttributeBase(actor);
        actor.state[base + 11] = 0;
        actor.state[base + 12] = 0;
    }

    // The places kept for the hero by slot (slot 1 the one he left to take a unit, lastHeroPos,
    // Actor.selectUnit).
    static int[] heroPlaces = new int[2];

    static void setPosition(Actor actor, int slot, int position) {
        heroPlaces[slot] = position;
    }

    // The actor stops where it is: the hero stands (mode 0, no speed), another loses its move.
    static void stopActor(Actor actor) {
        if (actor == player) {
            // The hero's speed lives in Actor's statics, not in his state; event 0 puts him back
            // in mode 0.
            Actor.offsetX = Actor.offsetY = 0;
            Actor.dispatchEvent(0, actor);
        } else {
            resetMotion(actor);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Fights and weapons
    // ---------------------------------------------------------------------------------------

    /*
     * The weapons' table (getWeaponParam, by weapon): 0 the damage of a shot, 3 the hero's
     * animations for it, 4 the shots a pull, 11 the range in pixels, 13 the clip, 21 how it fires
     * (4 while the key is held, others once a press), 24 the blood animation in the hit zombie's
     * sprite, 25 the milliseconds between shots, 26 its sound. The hero's weapons are
     * equippedWeapons ([0] the one before, [1] the one in hand, -1 none; [2] and [3] the fire's
     * state), with their rounds in the clip (ammo) and besides (reserve, -1 no end), and the ones
     * he has (ownedWeapons), [player][weapon]. fireCooldown is the time until the weapon in hand
     * may fire again.
     */
    static int[][] reserve;
    static int[][] ownedWeapons;
    static int fireCooldown;
    static int[] directionAmmo = new int[8];
    static int weaponFlags;
    static int weaponCharge;
    static int heroWeaponType;
    static int burstCounter;
    static int chainHits;
    static int damageBonus;
    static int knockbackBonus;
    static int extraRange;
    static int flagsA;
    static int flagsB;
    static boolean headshotArmed;
    static int headshotTimer;
    // The zombies the hero has brought down; the targeting mark shown; a zombie's hold shown.
    static int kills;
    static boolean targetingEnabled;
    static boolean struggleShown;
    static Actor equippedWeapon;
    static Actor pendingWeapon;
    static Actor turret;
    static Actor turretMount;
    static Actor turretOperator;
    static Actor specialActor;
    static Actor specialEnemy;
    static Actor targetA;
    static Actor targetB;
    static Actor rescuer;
    static Actor rescueTarget;
    static boolean rescuePending;
    static Actor lockedTarget;
    static boolean lockActive;
    static boolean lockEngaged;
    static boolean lockPending;
    static boolean lockReleased;
    static int lockTargetIndex = -1;
    static int lockTimer;
    static int lockAnimStep;

    /**
     * The hero's target: the nearest zombie standing in the range of the weapon in hand that he
     * sees (visible: no wall, obstacle or other actor between them); none while he is unarmed.
     */
    static Actor findTarget(boolean visible) {
        int weapon = equippedWeapons[1];
        if (weapon < 0 || player == null) {
            return null;
        }
        // The range is in pixels and squared for nearest, which compares squared pixel distances.
        int range = getWeaponParam(weapon, 11);
        return nearest(player, range * range, visible, null);
    }

    // The nearest zombie standing within the squared distance (pixels) of the actor, seen by it
    // when visible is set, other than skip.
    static Actor nearest(Actor from, int within, boolean visible, Actor skip) {
        Actor found = null;
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            // within shrinks to each find, so the last one kept is the nearest; on a tie the first
            // found stays.
            if (a != skip && isValidTarget(a, true) && distanceSq(from, a) <= within && (!visible || sees(from, a))) {
                found = a;
                within = distanceSq(from, a);
            }
        }
        return found;
    }

    // No wall, obstacle or other actor stands between the two actors (the sight of the actors'
    // code, flags 197).
    static boolean sees(Actor from, Actor to) {
        // 197 is 1 | 4 | 64 | 128: walls, obstacles, objects and units.
        return !isLineBlocked(from.sprite.posX, from.sprite.posY, to.sprite.posX, to.sprite.posY, null, false, 197);
    }

    // A melee strike's target: the nearest zombie standing within reach (40 pixels), other than
    // the one that holds the hero.
    static Actor findStrikeTarget(boolean visible, boolean near) {
        return nearest(player, 40 * 40, visible, Actor.focusUnit);
    }

    static Actor nearestEnemy() {
        // Integer.MAX_VALUE as the squared reach means any distance.
        return nearest(player, Integer.MAX_VALUE, true, null);
    }

    // A zombie on the level, standing unless alive is clear.
    static boolean isValidTarget(Actor actor, boolean alive) {
        // state[20] is the zombie's state: -1 means not on the level, and 100 and above means
        // down.
        return actor != null && actor.kind == 3 && actor.state != null && actor.state[20] != -1 && (!alive || actor.state[20] < 100);
    }

    // An armed unit can change to the weapon: it is one of the weapons' table and not one that
    // needs a large body (Actor.findTargetInRange).
    static boolean canTargetUnit(Actor actor, int unit) {
        // tables[T_WEAPON_PARAM].length is the number of weapons.
        return unit >= 0 && unit < tables[T_WEAPON_PARAM].length && !Actor.isLargeBody(actor, getWeaponParam(unit, 18));
    }

    // The hero has the weapon.
    static boolean canUseWeapon(Actor actor, int weapon) {
        return actor == player && weapon >= 0 && ownedWeapons[playerIndex][weapon] != 0;
    }

    // The weapon in hand has no round in its clip.
    static boolean isFiringBlocked() {
        int weapon = equippedWeapons[1];
        return weapon < 0 || ammo[playerIndex][weapon] <= 0;
    }

    static void enableTargeting(boolean enabled) {
        targetingEnabled = enabled;
    }

    /**
     * Each frame of the hero, before his moves (which switch the targeting mark off while he
     * walks or fires): the zombies of his room that see him, within their sight (the square of
     * column 16 of their type) with no wall, obstacle or other actor between them, and that have
     * no target, take him as theirs (Actor.faceTarget keeps him in their state).
     */
    static void updateTargets() {
        targetingEnabled = true;
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            if (isValidTarget(a, true) && roomOf(a) == currentRoom && Actor.findTarget(a) == null
                    && distanceSq(a, player) < getTypeAttribute(a.state[0], 16) && sees(a, player)) {
                Actor.faceTarget(a, player);
            }
        }
    }

    // The hero turns the way he aims.
    static void faceTarget(Actor actor) {
        playerDirection = aimDirection;
    }

    /**
     * The weapon fires once when it may (a round in its clip, and its interval since the last
     * shot over): a round goes and its sound plays; the shot hits the target (the weapon's
     * shots, Actor.runTurn), and a zombie whose body is spent falls. With no target the shot
     * ends in a spark at the first wall or object (which it hits) or at its range, the way the
     * hero aims.
     */
    static void fireWeapon(Actor from, Actor at, int weapon) {
        // Nothing happens, not even a sound, while cooling down or with an empty clip.
        if (weapon < 0 || fireCooldown > 0 || ammo[playerIndex][weapon] <= 0) {
            return;
        }
        ammo[playerIndex][weapon]--;
        // Column 25 gives the milliseconds until the next shot, which updatePlay counts down.
        fireCooldown = getWeaponParam(weapon, 25);
        playSound(getWeaponParam(weapon, 26));
        if (isValidTarget(at, true)) {
            Actor.runTurn(at, weapon, true, true);
            fall(at);
        } else {
            int range = getWeaponParam(weapon, 11);
            // With no target, the shot runs range pixels along the aim's one-pixel step, so a
            // diagonal reaches range on both axes, about 1.4 times as far.
            int x = from.sprite.posX + (DIR_X[aimDirection] * range << 14);
            int y = from.sprite.posY + (DIR_Y[aimDirection] * range << 14);
            // keepEnd puts the far end in hitPoint when nothing blocks, so the spark shows at the
            // range. When something blocks, the object is looked up half a tile past the stopping
            // point, in the aim's direction.
            if (isLineBlocked(from.sprite.posX, from.sprite.posY, x, y, hitPoint, true, 1 | 4 | FLAG_OBJECT)) {
                // An object in its way takes the shot (hitObject).
                Actor object = getActorAt(toTile((hitPoint[0] >> 14) + DIR_X[aimDirection] * TILE_SIZE / 2),
                    toTile((hitPoint[1] >> 14) + DIR_Y[aimDirection] * TILE_SIZE / 2));
                if (object != null) {
                    hitObject(object);
                }
            }
            // The spark is lifted 20 pixels, five sixths of a tile, to chest height.
            spawnEffect(sprites[SPRITE_EFFECTS], 7, hitPoint[0] >> 14, (hitPoint[1] >> 14) - TILE_SIZE * 5 / 6);
        }
    }

    // A zombie standing whose body is spent falls: the state the actors' code chooses for a
    // spent part (Actor.chooseNextState: 100, down).
    static void fall(Actor actor) {
        // Only a standing zombie (state below 100) falls; a parts' damage sum of 0 or less means
        // its body is spent.
        if (actor.state[20] < 100 && Actor.getPartsDamageSum(actor) <= 0) {
            Actor.chooseNextState(actor, true);
        }
    }

    /**
     * A hit of damage, count times, on to at x, y (pixels from its feet): the hero takes it on
     * his health (Actor.advanceMove), a zombie on its body's first part, and falls when spent.
     */
    static void applyHit(Actor from, Actor to, int x, int y, int damage, int count) {
        // The count hits are applied one by one; once a zombie falls, isValidTarget skips it for
        // the rest.
        for (int i = 0; i < count; i++) {
            if (to == player) {
                Actor.advanceMove(player, damage);
            } else if (isValidTarget(to, true)) {
                // The hit goes to the zombie's first part slot with flag 1.
                Actor.think(to, Actor.findSlotWithFlag(to, 1), -1, damage, true, x, y, -1, true);
                fall(to);
            }
        }
    }

    // The rounds the player carries for the weapon besides its clip (-1 no end).
    static int getWeaponAmmo(int player, int weapon) {
        return reserve[player][weapon];
    }

    static int getWeaponDamage(int weapon) {
        return getWeaponParam(weapon, 0);
    }

    // An armed unit's animations by its weapon: the weapon table's row, column 2 walking and 3
    // running (Actor.updateAnimation adds the direction).
    static int getWeaponAnim(Actor actor, int type, int kind) {
        // The weapon is the row and kind the column.
        return weaponTable[type][kind];
    }

    // The hero takes the weapon in hand (his armed animations and state follow it).
    static void equipWeapon(int weapon) {
        // The previous weapon is recorded only on a change, so equipping the same weapon twice
        // keeps [0].
        if (equippedWeapons[1] != weapon) {
            equippedWeapons[0] = equippedWeapons[1];
        }
        equippedWeapons[1] = weapon;
        player.state[28] = weapon;
        heroWeaponType = weapon < 0 ? 0 : getWeaponParam(weapon, 3);
        // The cooldown is cleared, so a newly taken weapon may fire at once.
        fireCooldown = 0;
    }

    // The pistol.
    static void selectDefaultWeapon() {
        equipWeapon(0);
    }

    // The weapon switch (the pound key; Actor's mode 13 starts with it): the next weapon he has.
    static void startSpecialAction() {
        int[] owned = ownedWeapons[playerIndex];
        // Tries each following weapon in turn, wrapping round, with the current one last. Example:
        // with {1, 0, 1} owned and weapon 0 in hand, 1 is skipped and 2 taken. Unarmed (-1) starts
        // the search at 0.
        for (int i = 1; i <= owned.length; i++) {
            int weapon = (equippedWeapons[1] + i) % owned.length;
            if (owned[weapon] != 0) {
                equipWeapon(weapon);
                return;
            }
        }
    }

    // The reload (the hero's modes 9 and 23 start with it): the clip of the weapon in hand fills
    // from the rounds he carries.
    static void onInteract(Actor actor) {
        int weapon = equippedWeapons[1];
        if (actor != player || weapon < 0) {
            return;
        }
        // The clip is topped up to its size (column 13). Example: a clip of 12 holding 5 wants 7;
        // with 4 carried, 4 move, leaving 9 in the clip and none carried. An endless reserve (-1)
        // fills the clip and stays -1.
        int wanted = getWeaponParam(weapon, 13) - ammo[playerIndex][weapon];
        int carried = reserve[playerIndex][weapon];
        int moved = carried < 0 ? wanted : Math.min(wanted, carried);
        ammo[playerIndex][weapon] += moved;
        if (carried >= 0) {
            reserve[playerIndex][weapon] -= moved;
        }
    }

    /**
     * A trigger's condition (Actor.triggerAction): of kind 1 (the only one the triggers ask),
     * counter e compared with g by f (0 equal, 1 at least, 2 at most); the other values are the
     * actors and states of other kinds, -1 or 0 here.
     */
    static boolean checkCondition(int a, int b, int c, int d, int e, int f, int g, int h) {
        if (a != 1 || e < 0 || e >= counters.length) {
            return false;
        }
        // Example: f 1 with g 3 holds once counter e reaches 3. Any f other than 0 and 1 compares
        // as at most.
        return f == 0 ? counters[e] == g : f == 1 ? counters[e] >= g : counters[e] <= g;
    }

    // A hit on the hero, health lost or not: his body (the HUD's gauge) shows his health.
    static void onDamageTaken(int damage) {
        player.state[40] = Math.max(0, player.state[7]);
    }

    // The hero lost health: he flashes for a while (Actor.runFrame).
    static void onPlayerHurt() {
        flashTimer = 40;
    }

    static void onTargetDefeated(boolean critical) {
        kills++;
    }

    // The hero is down; with no other player to come to his help, that is his death.
    static void onHeroDown() {
        handlePlayerDeath();
    }

    /**
     * The hero's death, each frame while his health is gone: he falls (Actor's mode 666, whose
     * end plays the game-over sequence) and once he has lain for his fall's length (its
     * animation's ticks, a tick a frame), the game is over. A blow that was on its way when he
     * fell (an enemy's hold, strike or push, Actor.notifyTarget) knocks him out of the fall: he
     * falls again, but the end is not put off.
     */
    static int fallFrames;

    static void handlePlayerDeath() {
        // The death event is sent once; the frames after it only count.
        if (Actor.mode != 666) {
            Actor.dispatchEvent(666, player);
        }
        int length = 0;
        // The fall's length is the sum of the ticks of every step of his current animation, worked
        // out again each frame.
        for (int i = 0; i < player.sprite.getFrameCount(); i++) {
            length += player.sprite.spriteData.getAnimFrameTicks(player.sprite.getAnim(), i);
        }
        // fallFrames counts calls, one a frame; once it passes the length the level is lost.
        // createActors resets it.
        if (++fallFrames > length) {
            endLevel(TEXT_GAME_OVER);
        }
    }

    // The level ends, won or lost.
    static void endLevel(int text) {
        overText = text;
        setState(STATE_OVER);
    }

    // A zombie holds the hero: he struggles (no lock-on), and shows how near he is to break free.
    static void beginGrab() {
        lockEngaged = false;
        lockPending = false;
    }

    static void refreshGrabHud() {
        struggleShown = true;
    }

    // ---------------------------------------------------------------------------------------
    // Items
    // ---------------------------------------------------------------------------------------

    /*
     * The items' table (getItemAttr, by item): 0 its kind (0 health, 1 rounds, 2 a weapon, 7 a
     * healing kit kept for later), 1 how much, 2 its animation in the pickups' sprite, 3 its
     * sound, 4 the weapon it is for, 18 its upgrade level (the hero's worn one). A pickup on the
     * level is an actor of kind 16 of the pickups' type (state 1 its item, 2 its animation). The
     * items kept are in inventory [hero][slot] (-1 empty).
     */
    static final int PICKUP_TYPE = 4;
    static int[] equipped;
    static int[][] inventory = new int[1][0];

    static boolean canEquip(Actor actor, int weapon) {
        return actor == player && weapon >= 0 && weapon < tables[T_WEAPON_PARAM].length;
    }

    // The slot of an item of the kind that the hero keeps, or -1.
    static int findItemSlot(int hero, int kind) {
        // The first slot whose kept item is of the kind wins.
        for (int slot = 0; slot < inventory[hero].length; slot++) {
            if (inventory[hero][slot] >= 0 && getItemAttr(inventory[hero][slot], 0) == kind) {
                return slot;
            }
        }
        return -1;
    }

    // How many of the item (none for -1, no item) the player keeps.
    static int getItemCount(int item, int player) {
        if (item < 0) {
            return 0;
        }
        int count = 0;
        for (int slot = 0; slot < inventory[player].length; slot++) {
            count += inventory[player][slot] == item ? 1 : 0;
        }
        return count;
    }

    // The pickups of the hero's room that he walks over (his 24-pixel box on theirs).
    static void updateItems() {
        // Walks from the end because pickUp removes. No pickups are taken while the hero dies
        // (mode 666).
        for (int i = actorCount - 1; i >= 0; i--) {
            Actor a = actors[i];
            if (a.kind == 16 && roomOf(a) == currentRoom && Actor.mode != 666) {
                int[] box = getSpriteBounds(a.sprite);
                // His box is 24 pixels centred on his position; a pickup's box comes from its
                // sprite's current frame.
                if (rectsOverlap(player.getX() - 12, player.getY() - 12, 24, 24, box[0], box[1], box[2] - box[0], box[3] - box[1])) {
                    pickUp(a);
                }
            }
        }
    }

    // The hero takes a pickup: what its item gives, and it leaves the level.
    static void pickUp(Actor actor) {
        giveItem(actor.state[1]);
        removeActor(actor);
    }

    /**
     * What an item gives the hero, by its kind: health, rounds for its weapon, or the weapon
     * itself in hand with a full clip; other items are kept in a free slot.
     */
    static void giveItem(int item) {
        // Column 1 is the amount and column 4 the weapon.
        int amount = getItemAttr(item, 1);
        int weapon = getItemAttr(item, 4);
        switch (getItemAttr(item, 0)) {
        case 0:
            heal(amount);
            break;
        case 1:
            // An endless reserve (-1) stays endless.
            if (reserve[playerIndex][weapon] >= 0) {
                reserve[playerIndex][weapon] += amount;
            }
            break;
        case 2:
            // A weapon pickup gives the weapon with a full clip and puts it in his hand.
            ownedWeapons[playerIndex][weapon] = 1;
            ammo[playerIndex][weapon] = getWeaponParam(weapon, 13);
            equipWeapon(weapon);
            break;
        default:
            // Other kinds go into the first free slot (-1); with no free slot the item is not
            // kept, and its sound still plays.
            int slot = 0;
            while (slot < inventory[heroIndex].length && inventory[heroIndex][slot] >= 0) {
                slot++;
            }
            if (slot < inventory[heroIndex].length) {
                inventory[heroIndex][slot] = item;
            }
            break;
        }
        playSound(getItemAttr(item, 3));
    }

    // Puts the item on the level at x, y (fixed point); 0 or less is none.
    static void spawnItem(int item, int x, int y) {
        // 0 or less means no drop.
        if (item <= 0) {
            return;
        }
        // A 20-slot source holding the pickup type, its item and the item's animation;
        // createUnitState completes it.
        int[] source = new int[20];
        source[0] = PICKUP_TYPE;
        source[1] = item;
        source[2] = getItemAttr(item, 2);
        // Positions arrive in fixed point and the constructor takes pixels, hence the shifts.
        Actor actor = new Actor(0, 16, x >> 14, y >> 14, Actor.createUnitState(source));
        initActor(actor);
        addActor(actor);
    }

    // Health for the hero, up to his full health; his body (the HUD's gauge) shows it.
    static void heal(int amount) {
        // Capped at getEffectiveHealth, his full health.
        player.state[7] = Math.min(player.state[7] + amount, Actor.getEffectiveHealth(player));
        player.state[40] = player.state[7];
    }

    // The hero uses a kept healing kit, count times its health; its slot is free again.
    static void useItem(int item, int count, int hero, int slot) {
        heal(getItemAttr(item, 1) * count);
        inventory[hero][slot] = -1;
    }

    // ---------------------------------------------------------------------------------------
    // Triggers, scripts, events and dialogs
    // ---------------------------------------------------------------------------------------

    /*
     * The level's scripts (its T_SCRIPTS table, one a row) are pairs of an operation and its
     * value: 1 open the dialog of a text, 2 play a sound, 3 the level's goal is reached. Event n
     * runs script n (the triggers' events, and the actors' own: 14 a strike, 49 a hit), when the
     * level has one. A dialog stops the play (subState 1) until the fire key closes it, then the
     * script goes on.
     */
    static Actor[][][] triggers;
    static Actor[][][] roomTriggers;
    static Actor[][][] waypoints;
    static int[][][] triggerObjects;
    static int[][][] triObjects;
    static int[][][] triggerLists;
    static int[] stateSlots = new int[1];
    static int checkpointId;
    // 1 while a script runs (scriptIndex, at scriptPos), 0 when none does.
    static int scriptState;
    static int scriptIndex;
    static int scriptPos;
    static int dialogText = -1;
    static boolean cutscene;
    static boolean pendingDialog;
    static boolean triggered;
    // The event startEvent set to come, and the milliseconds until it does.
    static int timedEvent = -1;
    static int timedEventTime;
    static int[] counters = new int[2];
    static boolean[] countersShown = new boolean[2];

    // The dialog an actor's interaction opens (Actor.dispatchEvent's modes 9 and 23 while one is
    // pending): the text its script opens next, -1 for none.
    static int getDialogId(Actor actor) {
        // Searches from the running script's current position for the next operation 1, passing
        // over sounds; with no script running, -1.
        int[] ops = scriptState != 0 ? scripts[scriptIndex] : new int[0];
        for (int i = scriptPos; i + 1 < ops.length; i += 2) {
            if (ops[i] == 1) {
                return ops[i + 1];
            }
        }
        return -1;
    }

    static void openDialog(int text) {
        // A negative text opens nothing, and continueScript goes straight on.
        if (text >= 0) {
            dialogText = text;
            subState = 1;
        }
    }

    static void closeDialog() {
        subState = 0;
        dialogText = -1;
        // The script resumes where it stopped; its position has already moved past the dialog.
        if (scriptState != 0) {
            continueScript();
        }
    }

    static void resetScript() {
        scriptState = 0;
    }

    static void runScript(int script) {
        // A number with no script does nothing. A valid one replaces any running script and starts
        // from its beginning.
        if (script >= 0 && script < scripts.length) {
            scriptIndex = script;
            scriptPos = 0;
            scriptState = 1;
            continueScript();
        }
    }

    // Runs the script's operations until it ends, a dialog opens or the level ends.
    static void continueScript() {
        int[] ops = scripts[scriptIndex];
        // Runs while the script is on, no dialog is open and the game is in play; ending the level
        // leaves play, so the loop stops after operation 3.
        while (scriptState != 0 && subState == 0 && mainState == STATE_PLAY) {
            // A script of odd length ends before its last lone value.
            if (scriptPos + 1 >= ops.length) {
                scriptState = 0;
                break;
            }
            int value = ops[scriptPos + 1];
            switch (ops[scriptPos]) {
            case 1:
                openDialog(value);
                break;
            case 2:
                playSound(value);
                break;
            case 3:
                endLevel(TEXT_LEVEL_COMPLETE);
                break;
            }
            // The position moves past the operation even when it opened a dialog, so closeDialog
            // resumes at the next one.
            scriptPos += 2;
        }
    }

    static void triggerEvent(int event) {
        runScript(event);
    }

    // Sets the event to come once the time (milliseconds, the last value) has passed.
    static void startEvent(int event, int a, int b, int c, int time) {
        // Only one event waits at a time, and a new call replaces it.
        timedEvent = event;
        timedEventTime = time;
    }

    static void updateTimedEvent() {
        // The wait counts down by the frame. At 0 or below, the event is cleared before it runs,
        // so the script it starts may set a new one.
        if (timedEvent >= 0 && (timedEventTime -= frameTime) <= 0) {
            int event = timedEvent;
            timedEvent = -1;
            triggerEvent(event);
        }
    }

    static void setTriggered(boolean triggered) {
        GameState.triggered = triggered;
    }

    static void setCounter(int counter, int value) {
        counters[counter] = value;
    }

    // A counter shows its value b of the goal c.
    static void showCounter(int counter, int a, int b, int c, int d, int e) {
        countersShown[counter] = true;
        counters[counter] = b;
        counterGoals[counter] = c;
    }

    static void hideCounter(int counter) {
        countersShown[counter] = false;
    }

    static void clearCounter(int counter) {
        counters[counter] = 0;
        countersShown[counter] = false;
    }

    // ---------------------------------------------------------------------------------------
    // Effects
    // ---------------------------------------------------------------------------------------

    /*
     * The effects on the level are actors of kind -101 (Actor.render draws them through
     * drawEffect), over the others: state 0 what it is (EFFECT_ONCE an animation played once,
     * EFFECT_PROJECTILE a projectile, EFFECT_PIECE a piece flying), 1 and 2 where it goes (fixed
     * point), 3 and 4 its move a millisecond, 5 the damage a projectile does to the hero it
     * meets, or the animation a piece lands with.
     */
    static final int EFFECT_ONCE = 1;
    static final int EFFECT_PROJECTILE = 2;
    static final int EFFECT_PIECE = 3;
    // An effect an actor keeps (an aura), that stays where it is put until stopped.
    static final int EFFECT_KEPT = 4;
    static AnimatedSprite effectSprite;
    static AnimatedSprite[] effectSprites;
    static AnimatedSprite overlaySprite;
    static boolean overlayActive;
    static int overlayType;
    /**
     * onPlayerHurt sets it to 40.
     */
    static int flashTimer = -1;
    static boolean reducedEffects;
    static int[] focusRect = new int[4];
    static int focusTimer;
    static boolean hintsHidden;
    static boolean showIcons;
    static int hudMode;
    static int iconFrameBase;
    static int specialAnim;
    static TileMap[] fonts = new TileMap[1];
    // The pixel effects the actors ask for the next draws (a bit each); the sprite data's plain
    // rectangles look the same under them.
    static int pixelEffects;
    // The bar addBarEffect shows: its value, its full value, its colour and its frames left.
    static int barValue;
    static int barMax;
    static int barColour;
    static int barTimer;

    static Actor addEffect(int type, TileMap sprite, int anim, int x, int y) {
        // Made at pixels, then given the exact fixed-point position; a 16-slot state holds the
        // effect's fields.
        Actor effect = new Actor(0, -101, x >> 14, y >> 14, new int[16]);
        effect.sprite.posX = x;
        effect.sprite.posY = y;
        effect.sprite.setSpriteSet(sprite);
        // Played once for EFFECT_ONCE, looping for every other type.
        effect.sprite.setAnim(anim, type == EFFECT_ONCE ? 1 : -1);
        effect.state[0] = type;
        // The highest sort key draws effects after every other actor.
        effect.sortKey = Integer.MAX_VALUE;
        addActor(effect);
        return effect;
    }

    /**
     * Moves the effects: a projectile or a piece goes its way until it is there or meets a wall;
     * a projectile that meets the hero on the way hurts him; a piece lands (its landing played
     * once); an animation played once leaves when done.
     */
    static void updateEffects() {
        // Walks from the end, as effects remove themselves.
        for (int i = actorCount - 1; i >= 0; i--) {
            Actor e = actors[i];
            if (e.kind != -101) {
                continue;
            }
            int[] s = e.state;
            // Kept effects stay until stopEffect or releaseEffect.
            if (s[0] == EFFECT_KEPT) {
                continue;
            }
            if (s[0] == EFFECT_ONCE) {
                if (e.sprite.getAnimFinished()) {
                    removeActor(e);
                }
                continue;
            }
            // Each axis moves by its own speed and stops at the end; step never goes past it.
            int x = step(e.sprite.posX, s[1], s[3]);
            int y = step(e.sprite.posY, s[2], s[4]);
            // The wall test covers only this frame's segment. The move is made even when blocked,
            // and the effect ends where it got to.
            boolean blocked = isLineBlocked(e.sprite.posX, e.sprite.posY, x, y, null, false, 1 | 4);
            e.sprite.posX = x;
            e.sprite.posY = y;
            boolean there = x == s[1] && y == s[2];
            if (s[0] == EFFECT_PROJECTILE) {
                // A projectile hurts the hero within 16 pixels (256 squared) of him, but not while
                // he dies.
                if (Actor.mode != 666 && distanceSq(e, player) < 16 * 16) {
                    Actor.advanceMove(player, s[5]);
                    removeActor(e);
                } else if (there || blocked) {
                    removeActor(e);
                }
            } else if (there || blocked) {
                // A piece that arrives becomes its landing animation (state 5) played once, and is
                // then removed when done like any EFFECT_ONCE.
                s[0] = EFFECT_ONCE;
                e.sprite.setAnim(s[5], 1);
            }
        }
    }

    // One frame's move from p towards the end at the speed (a millisecond), not past it.
    static int step(int p, int end, int speed) {
        // Example: at 100 going to 130 at 2 a millisecond over 20 ms, min(140, 130) gives 130. A
        // speed of 0 never moves.
        int moved = p + speed * frameTime;
        return speed > 0 ? Math.min(moved, end) : speed < 0 ? Math.max(moved, end) : p;
    }

    static void drawEffect(Graphics g, Actor actor) {
        actor.drawFrame();
    }

    static boolean isOverlayActive() {
        return overlayActive;
    }

    // The HUD shows a bar of value after of max, in the colour, for time frames.
    static void addBarEffect(int before, int after, int max, int time, int colour) {
        barValue = after;
        barMax = max;
        barColour = colour;
        barTimer = time;
    }

    static void beginEffect(int effect) {
        // One bit per effect, so effect must be 0 to 31.
        pixelEffects |= 1 << effect;
    }

    static void endEffect(int effect) {
        pixelEffects &= ~(1 << effect);
    }

    // The sprite's animation played once at x, y (pixels).
    static void spawnEffect(TileMap sprite, int anim, int x, int y) {
        addEffect(EFFECT_ONCE, sprite, anim, x << 14, y << 14);
    }

    /**
     * A piece flying from x, y (pixels) to the end (fixed point), speedX and speedY fixed-point
     * units a millisecond on each axis, in its animation, landing with the other; the colour,
     * tile flag, effect, layer and mirror of the caller are those of the thrower's look.
     */
    static void spawnParticle(TileMap sprite, int anim, int landAnim, int x, int y, int speedX, int speedY, int endX, int endY,
            int colour, int tileFlag, int effect, int layer, boolean flip) {
        Actor piece = addEffect(EFFECT_PIECE, sprite, anim, x << 14, y << 14);
        piece.state[1] = endX;
        piece.state[2] = endY;
        // The sign is chosen toward the end on each axis, so callers pass speeds as magnitudes.
        piece.state[3] = endX < x << 14 ? -speedX : speedX;
        piece.state[4] = endY < y << 14 ? -speedY : speedY;
        piece.state[5] = landAnim;
    }

    // A projectile in the sprite's animation from x0, y0 towards x1, y1 (fixed point), at the
    // speed in pixels a second, that does the damage to the hero it meets.
    static void spawnProjectile(TileMap sprite, int anim, int x0, int y0, int x1, int y1, int speed, int damage) {
        Actor projectile = addEffect(EFFECT_PROJECTILE, sprite, anim, x0, y0);
        int[] v = directionVector(x0, y0, x1, y1, false);
        projectile.state[1] = x1;
        projectile.state[2] = y1;
        // A unit vector times pixels a second over 1000 gives fixed-point units a millisecond, as
        // step uses. Example: 200 a second due east gives 16384 * 200 / 1000 = 3276.
        projectile.state[3] = v[0] * speed / 1000;
        projectile.state[4] = v[1] * speed / 1000;
        projectile.state[5] = damage;
    }

    // The same thrown from an offset (pixels) of its start; the thrower's type and look are
    // those of the caller.
    static void spawnProjectileAt(TileMap sprite, int anim, int x0, int y0, int x1, int y1, int offsetX, int offsetY, int speed, int damage,
            int type, int look, int variant) {
        spawnProjectile(sprite, anim, x0 + (offsetX << 14), y0 + (offsetY << 14), x1, y1, speed, damage);
    }

    // =========================================================================================
    // The other kinds on the level: the survivors (1), the objects (9), the lever (10), the
    // terminal (14), the group waker (18), the command kinds (21 to 30) with the markers (32),
    // what the hero does with them, and the drawing and effect members their code calls.
    // =========================================================================================

    // The sprites the command kinds draw with (their level rows have no type): the traps (28),
    // the roofs (26) and the markers and doors (32); the explosions and auras; the hint arrows
    // (effectSprites[HINT], Actor.updateHint); the font colours (fonts[0]).
    static final int SPRITE_TRAPS = 22;
    static final int SPRITE_ROOFS = 23;
    static final int SPRITE_MARKERS = 24;
    static final int SPRITE_BLASTS = 31;
    static final int SPRITE_HINTS = 27;
    static final int SPRITE_FONT = 19;
    static final int HINT = 17;
    // The blast animations of SPRITE_BLASTS: 0 an explosion, 1 a scorch mark, 2 an aura, 3 an
    // aura fading, 4 the flash of an effect.
    static final int BLAST = 0;
    static final int SCORCH = 1;
    static final int AURA = 2;
    static final int AURA_END = 3;
    // How near (pixels) the hero must be to use an actor, and a squad member to the zombie holding
    // him to break its hold.
    static final int USE_REACH = 48;
    static final int LOCK_REACH = 72;
    // How many pixels a pushed object slides a millisecond, in fixed point.
    static final int PUSH_SPEED = (96 << 14) / 1000;

    // The actor paintLevel draws now (drawMarker marks it), and the interaction's marker.
    static Actor paintingActor;
    static Actor useMarker;
    // The effects an actor keeps (auras), by the handle spawnEffect gave.
    static Actor[] effectHandles = new Actor[8];
    // The zigzag buildZigzag made, as points x, y.
    static int[] zigzag = new int[0];
    // The visible layers (bits), the layer drawn in and the draw state before it.
    static int visibleLayers = -1;
    static int currentLayer;
    static boolean layerSkip;
    // The colour the selection box is blended with (ARGB) and the box drawn apart, the screen's
    // flash and its frames.
    static int blendColor;
    static GameImage boxImage;
    static int flashColour;
    static int flashFrames;
    // The text: the font sprite whose palette colours it, the parameters %0..%9, the width the
    // prepared text wraps at.
    static TileMap textFont;
    static int[] textParams = new int[10];
    static int textWidth;
    // The counters' goals (showCounter).
    static int[] counterGoals = new int[2];
    // The tiles of the room the camera is in, drawn once into roomTiles and redrawn where they
    // changed (dirtyTiles, by [x][y] of the level).
    static GameImage roomTiles;
    static int cachedRoom = -1;
    static boolean[][] dirtyTiles;

    /*
     * The lists the command kinds and objects look their partners up in, by level and room:
     * triggers (the same as roomTriggers) the room's command actors of kinds 20 to 31 in the
     * level's order, waypoints its markers (kind 32), obstacles (the same as actorsByRoom) its
     * actors by their index in it, triggerObjects one entry a marker (a waypoint's next index is
     * kept below their count), actorGrid[0][room] its gates (kind 22) by their column. The
     * objects' effect sprites (effectSprites, by type) play the type's object flag 13 over a
     * broken object; effectSprites[HINT] shows where a hit came from.
     */
    static void createObjectLists(int rooms) {
        // triggers and roomTriggers are the same array.
        triggers = roomTriggers = new Actor[1][rooms][];
        waypoints = new Actor[1][rooms][];
        triggerObjects = new int[1][rooms][];
        actorGrid = new Actor[1][rooms][];
        // obstacles is actorsByRoom itself.
        obstacles = actorsByRoom;
        for (int r = 0; r < rooms; r++) {
            roomTriggers[0][r] = ofKinds(actorsByRoom[0][r], 20, 31);
            waypoints[0][r] = ofKinds(actorsByRoom[0][r], 32, 32);
            actorGrid[0][r] = ofKinds(actorsByRoom[0][r], 22, 22);
            triggerObjects[0][r] = new int[waypoints[0][r].length];
        }
        for (int i = 0; i < actorCount; i++) {
            // Gates close on the grid only after actorGrid holds each room's gates, because isGate
            // looks each gate up there.
            if (isGate(actors[i])) {
                setGateTiles(actors[i], true);
            }
        }
        // One effect sprite per type row. A type whose object flag 13 names one of its sprite's
        // animations plays it, looping; the others stay blank.
        effectSprites = new AnimatedSprite[tables[T_TYPE_SPRITE_ATTR].length];
        for (int i = 0; i < effectSprites.length; i++) {
            effectSprites[i] = new AnimatedSprite();
            TileMap sprite = sprites[getTypeSpriteAttr(i, 0)];
            int anim = getObjectFlag(i, 13);
            if (i != HINT && sprite != null && anim >= 0 && anim < sprite.animOffsets.length - 1) {
                effectSprites[i].setSpriteSet(sprite);
                effectSprites[i].setAnim(anim, -1);
            }
        }
        // effectSprites[HINT] is skipped above and given the hint arrows here, which needs at
        // least HINT + 1 type rows.
        effectSprites[HINT].setSpriteSet(sprites[SPRITE_HINTS]);
        textFont = fonts[0] = sprites[SPRITE_FONT];
        effectHandles = new Actor[effectHandles.length];
        squad = new Actor[] {player};
        paintingActor = useMarker = null;
        cachedRoom = -1;
        // dirtyTiles matches tileFlags: [x][y] over the whole level.
        dirtyTiles = new boolean[tileFlags.length][tileFlags[0].length];
        flashFrames = 0;
        visibleLayers = -1;
    }

    // The actors of the list whose kind is from first to last, in its order.
    static Actor[] ofKinds(Actor[] list, int first, int last) {
        java.util.Vector found = new java.util.Vector();
        for (int i = 0; i < list.length; i++) {
            if (list[i].kind >= first && list[i].kind <= last) {
                found.addElement(list[i]);
            }
        }
        Actor[] result = new Actor[found.size()];
        found.copyInto(result);
        return result;
    }

    /*
     * The command kinds that draw take their sprite by kind: the traps (28, their animation in
     * state 2), the roofs (26, state 2) and the markers (32, state 5). A roof is drawn over
     * everything.
     */
    static void initCommand(Actor actor) {
        int kind = actor.kind;
        // Traps and roofs take their animation from state 2, markers from state 5.
        int sprite = kind == 28 ? SPRITE_TRAPS : kind == 26 ? SPRITE_ROOFS : kind == 32 ? SPRITE_MARKERS : -1;
        if (sprite >= 0) {
            actor.sprite.setSpriteSet(sprites[sprite]);
            actor.sprite.setAnim(actor.state[kind == 32 ? 5 : 2], -1);
        }
        if (kind == 26) {
            // A roof's sort key is one below the effects', so effects still draw over it.
            actor.sortKey = Integer.MAX_VALUE - 1;
        }
    }

    /*
     * A gate: a kind 22 that is shut (state 0) and that another kind 22 opens (names it in its
     * state 8 to 10, actorGrid). While shut its zone (state 11 to 14) is in the way, its tiles
     * obstacles (flag 4).
     */
    static boolean isGate(Actor actor) {
        // The loop runs only for a kind 22 whose state 0 is 1. It then looks for another kind 22
        // with state 0 at 1 and state 8 at 0, whose actorGrid[0][state 9][state 10] entry is this
        // actor, with the indices range-checked first.
        for (int i = 0; i < actorCount && actor.kind == 22 && actor.state[0] == 1; i++) {
            int[] s = actors[i].state;
            if (actors[i] != actor && actors[i].kind == 22 && s[0] == 1 && s[8] == 0 && s[9] >= 0 && s[9] < actorGrid[0].length
                    && s[10] >= 0 && s[10] < actorGrid[0][s[9]].length && actorGrid[0][s[9]][s[10]] == actor) {
                return true;
            }
        }
        return false;
    }

    // The tiles of a gate's zone take the flag, or go back to their own.
    static void setGateTiles(Actor gate, boolean shut) {
        int[] s = gate.state;
        // The zone's offset from the gate is state 11 and 12 and its size 13 and 14, in pixels;
        // every tile the range touches is set. Example: a gate at x 48 with offset 0 and width 30
        // covers tiles 2 and 3.
        for (int i = toTile(gate.getX() + s[11]); i <= toTile(gate.getX() + s[11] + s[13] - 1); i++) {
            for (int j = toTile(gate.getY() + s[12]); j <= toTile(gate.getY() + s[12] + s[14] - 1); j++) {
                if (isValidTile(i, j)) {
                    // Only bit 4 changes. Shut sets it, and open restores the tile kind's own
                    // obstacle bit, so a tile that is an obstacle by itself stays one.
                    tileFlags[i][j] = tileFlags[i][j] & ~4 | (shut ? 4 : list(T_TILE_FLAGS)[levelMap[j][i]] & 4);
                }
            }
        }
    }

    // The drawing order of the kinds that move or stand: a unit by its feet, an object by its
    // footprint's bottom, a trap or gun by its place.
    static void updateOrder(Actor actor) {
        switch (actor.kind) {
        case 1:
            Actor.updateSortKey(actor);
            break;
        case 9:
            Actor.updateSortKeyFromTile(actor);
            break;
        case 14:
        case 28:
        case 29:
            Actor.updatePackedPosition(actor);
            break;
        case 26:
            // The hero is under the roof (its size in state 0 and 1) when it covers his tile.
            actor.state[3] = Actor.coversTileOf(actor, player) ? 1 : 0;
            break;
        case 25:
            // The safe area is marked on its tiles once (tile flag 16, where the survivors that
            // reach it stay), and its counter follows it.
            int[] s = actor.state;
            Actor.updateCursor(s, actor.getX(), actor.getY(), s[0] == 1,
                !hasTileFlag(toTile(actor.getX() + s[4]), toTile(actor.getY() + s[5]), 16));
            break;
        }
    }

    /**
     * Before the hero's frame: the actor he may use (the nearest survivor not following him yet,
     * lever, terminal, gun or other usable actor within USE_REACH, marked over it), and a push when he walks straight
     * against a standing object (Actor's mode 10, setPushing).
     */
    static void updateInteraction() {
        Actor found = null;
        // within shrinks with each find, so the nearest usable actor wins.
        int within = USE_REACH * USE_REACH;
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            int kind = a.kind;
            // Usable actors are survivors not yet following (state 17 not 2), kinds 2, 10, 11 and
            // 14, any kind 0 other than the hero, and kind 29 unless its state 14 is 1.
            boolean usable = kind == 1 && a.state[17] != 2 || kind == 2 || kind == 0 && a != player || kind == 10 || kind == 11
                || kind == 14 || kind == 29 && a.state[14] != 1;
            if (usable && distanceSq(a, player) <= within) {
                found = a;
                within = distanceSq(a, player);
            }
        }
        interactTarget = found;
        if (found != null && useMarker == null) {
            // One marker actor is made when there is something to use and removed when there is
            // none, so at most one exists.
            useMarker = new Actor(0, -100, 0, 0, new int[12]);
            useMarker.sprite.setSpriteSet(sprites[SPRITE_MARKERS]);
            useMarker.state[8] = 1;
            // Its sort key is just below the roofs', so it draws over the ordinary actors.
            useMarker.sortKey = Integer.MAX_VALUE - 2;
            addActor(useMarker);
        } else if (found == null && useMarker != null) {
            removeActor(useMarker);
            useMarker = null;
        }
        // Whenever the marker exists here, found is not null: the branches above make or remove
        // the marker to match.
        if (useMarker != null) {
            useMarker.sprite.posX = found.sprite.posX;
            useMarker.sprite.posY = found.sprite.posY;
        }
        // A push starts only in modes 1 and 3, and only while nothing is being pushed.
        if ((Actor.mode == 1 || Actor.mode == 3) && pushedActor == null && objectAhead() != null) {
            Actor.dispatchEvent(10, player);
        }
    }

    // The standing object the hero walks straight into (his front within its footprint), when the
    // tiles it would slide onto are free; or null.
    static Actor objectAhead() {
        int direction = directionFromKeys(Actor.flagMask);
        // Only the four straight directions push; diagonals (odd numbers) give none.
        if (direction < 0 || (direction & 1) != 0) {
            return null;
        }
        // The point 14 pixels ahead of him must fall inside the object's footprint.
        int x = player.getX() + DIR_X[direction] * 14;
        int y = player.getY() + DIR_Y[direction] * 14;
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            // Only objects (kind 9) standing still (state 4 at 0).
            if (a.kind == 9 && a.state[4] == 0) {
                int w = getObjectParam(a.state[0], 6) * TILE_SIZE;
                int h = getObjectParam(a.state[0], 7) * TILE_SIZE;
                if (isPointInRect(a.getX(), a.getY(), a.getX() + w - 1, a.getY() + h - 1, x, y)
                        && isAreaFree(a.getX() + DIR_X[direction] * TILE_SIZE, a.getY() + DIR_Y[direction] * TILE_SIZE, w, h, a)) {
                    return a;
                }
            }
        }
        return null;
    }

    // No wall, obstacle, water, unit or other object on the tiles of the rectangle.
    static boolean isAreaFree(int x, int y, int w, int h, Actor self) {
        // Every tile the rectangle touches, its last pixel (x + w - 1) included.
        for (int i = toTile(x); i <= toTile(x + w - 1); i++) {
            for (int j = toTile(y); j <= toTile(y + h - 1); j++) {
                Actor other = getActorAt(i, j);
                // The object does not block itself on the tiles it covers; any other occupant
                // blocks, and so does a unit's flag.
                if (hasTileFlag(i, j, 1 | 4 | 8 | FLAG_UNIT) || other != null && other != self) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The hero pushes (Actor's mode 10 starts it, with pushing set): the object ahead of him
     * starts to slide a tile the way he walks (its state 4, resolveObjectState moves it) and he
     * leans on it (mode 11, the camera shaking); each frame of mode 11 (pushing clear) he waits
     * until it has come to rest, then stands again.
     */
    static void setPushing(Actor actor, boolean pushing) {
        if (pushing) {
            Actor object = objectAhead();
            if (object == null) {
                return;
            }
            int direction = directionFromKeys(Actor.flagMask);
            // State 4 at 4 makes resolveObjectState slide it to the tile one step on (state 10 and
            // 11, pixels).
            object.state[4] = 4;
            object.state[10] = object.getX() + DIR_X[direction] * TILE_SIZE;
            object.state[11] = object.getY() + DIR_Y[direction] * TILE_SIZE;
            pushedActor = object;
            playSound(5);
            Actor.dispatchEvent(11, actor);
        } else if (pushedActor == null || pushedActor.state[4] != 4) {
            pushedActor = null;
            shakeX = shakeY = 0;
            Actor.dispatchEvent(0, actor);
        } else {
            shakeX = (frameCount & 2) == 0 ? 1 << 14 : -(1 << 14);
        }
    }

    /**
     * An object in a state of its own (tickSpecial's other states): 4 slides it to its place
     * (state 10 and 11, pixels) at PUSH_SPEED, where it stands again (0); a thrown one (5)
     * breaks where it lands.
     */
    static void resolveObjectState(Actor actor) {
        int[] s = actor.state;
        if (s[4] != 4 && s[4] != 5) {
            return;
        }
        // Off the grid while it moves, and put back at its new place at the end.
        removeFromTiles(actor);
        // Each axis steps toward its target at PUSH_SPEED, the sign chosen by which side it is on;
        // the compares are in fixed point.
        actor.sprite.posX = step(actor.sprite.posX, s[10] << 14, s[10] << 14 > actor.sprite.posX ? PUSH_SPEED : -PUSH_SPEED);
        actor.sprite.posY = step(actor.sprite.posY, s[11] << 14, s[11] << 14 > actor.sprite.posY ? PUSH_SPEED : -PUSH_SPEED);
        // getX is in pixels, as are state 10 and 11, so arrival is tested on the whole pixel.
        if (actor.getX() == s[10] && actor.getY() == s[11]) {
            boolean thrown = s[4] == 5;
            s[4] = 0;
            if (thrown) {
                // A thrown object lands with its state 5 capped at 1 before the hit.
                s[5] = Math.min(s[5], 1);
                hitObject(actor);
            }
        }
        addToTiles(actor);
    }

    /**
     * The hero throws the object he carries (his state 9, the load that slows him; the object is
     * pushedActor): it flies three tiles the way he aims and breaks where it lands, or before a
     * wall.
     */
    static void throwItem(Actor actor) {
        Actor object = pushedActor;
        if (actor.state[9] != 1 || object == null || object.kind != 9) {
            return;
        }
        int x = object.getX();
        int y = object.getY();
        // Up to three tiles, stopping before a next tile that is a wall or an obstacle in the
        // aim's direction.
        for (int i = 0; i < 3 && !hasTileFlag(toTile(x + DIR_X[aimDirection] * TILE_SIZE), toTile(y + DIR_Y[aimDirection] * TILE_SIZE), 1 | 4); i++) {
            x += DIR_X[aimDirection] * TILE_SIZE;
            y += DIR_Y[aimDirection] * TILE_SIZE;
        }
        // State 5 slides it there like a push; resolveObjectState breaks it on arrival.
        object.state[4] = 5;
        object.state[10] = x;
        object.state[11] = y;
        actor.state[9] = 0;
        pushedActor = null;
    }

    /**
     * An object hit (by a shot, a charging zombie, Actor.moveAndCollide, or a thrown object
     * landing): a
     * standing one takes its hit (Actor.hasEffect: its type's damage a hit off its health, and
     * it breaks, or blows up, when none is left); the tiles under it are drawn again
     * (Actor.getTileRegion), and a broken one is flagged (Actor.markFlagged).
     */
    static void hitObject(Actor actor) {
        if (actor.kind != 9) {
            return;
        }
        // Only a standing object (state 4 at 0) takes damage; one still moving is only redrawn and
        // flagged.
        if (actor.state[4] == 0) {
            Actor.hasEffect(actor);
        }
        int[] region = Actor.getTileRegion(actor);
        // The region's pixel bounds become tiles: its first tile, and one more than its span in
        // tiles each way.
        refreshTiles(toTile(region[0]), toTile(region[1]), toTile(region[2] - region[0]) + 1, toTile(region[3] - region[1]) + 1);
        Actor.markFlagged(actor);
    }

    // An object is put back on the tiles it covers (after a trace lifted it); now also draws
    // them again.
    static void refreshObject(Actor actor, boolean now) {
        addToTiles(actor);
        if (now) {
            // state 2 and 3 are the size in tiles; one extra tile each way is redrawn.
            refreshTiles(toTile(actor.getX()), toTile(actor.getY()), 1 + Math.max(1, actor.state[2]), 1 + Math.max(1, actor.state[3]));
        }
    }

    /**
     * The terminal (kind 14) idles in its animation (state 2 of its row), and shows it can be used
     * while the hero stands by it (state 16 0, -1 when not; the hero uses it with fire, which
     * opens the menu).
     */
    static void updateSpecialObject(Actor actor) {
        // One tick per call, so its animation runs by frames, not milliseconds.
        actor.sprite.updateAnim(1);
        actor.state[16] = interactTarget == actor ? 0 : -1;
    }

    // The terminal's frame, and an outline round it while it can be used and highlights are on.
    static void drawSpecialObject(Graphics g, Actor actor) {
        actor.drawFrame();
        if (actor.state[16] == 0 && isHighlightEnabled()) {
            int[] r = getSpriteBounds(actor.sprite);
            // The outline switches between two colours every four frames.
            g.setColor((frameCount & 4) == 0 ? 0xFFFFFF : 0x40C0FF);
            g.drawRect(r[0] - 2, r[1] - 2, r[2] - r[0] + 3, r[3] - r[1] + 3);
        }
    }

    // Highlights are on unless the settings switch them off (settings 2).
    static boolean isHighlightEnabled() {
        return settings[2] != 0;
    }

    /*
     * The interaction the hero starts with an actor he uses (0: he talks to it): a survivor turns
     * to follow him (its behaviour 2, a guard that keeps near its target, the hero) and joins his
     * squad; others answer with the sound of a use.
     */
    static void startInteraction(int interaction) {
        Actor a = interactTarget;
        // Only a survivor not yet following joins. The join sets its behaviour, clears its
        // attribute 15, and grows the squad by one.
        if (interaction == 0 && a != null && a.kind == 1 && a.state[17] != 2) {
            a.state[17] = 2;
            a.state[Actor.getAttributeBase(a) + 15] = 0;
            Actor[] grown = new Actor[squad.length + 1];
            System.arraycopy(squad, 0, grown, 0, squad.length);
            grown[squad.length] = a;
            squad = grown;
        }
        // The use sound plays whatever was used.
        playSound(8);
    }

    /**
     * The hero's hold is ready to be broken (Actor's mode 100, a zombie holding him, focusUnit):
     * a squad member other than him stands within LOCK_REACH of that zombie. The member is named
     * to the hero's frame by the target cell, the pair of values its state holds at 26 and 27 (as
     * the frame compares them); the zombie is the locked target.
     */
    static boolean lockReady() {
        Actor holder = Actor.focusUnit;
        // lockActive is cleared on each call and set only when a member is found; with no holder
        // the timer also resets.
        lockActive = false;
        if (holder == null) {
            lockTimer = 0;
            return false;
        }
        lockTimer += frameTime;
        for (int u = 0; u < squad.length; u++) {
            Actor member = squad[u];
            // squadIndex is the hero's own place in the squad and is skipped; only survivors (kind
            // 1) can help.
            if (u != squadIndex && member.kind == 1 && distanceSq(member, holder) <= LOCK_REACH * LOCK_REACH) {
                targetCellX = member.state[26];
                targetCellY = member.state[27];
                lockTargetIndex = u;
                lockedTarget = holder;
                lockActive = true;
                return true;
            }
        }
        return false;
    }

    /**
     * A unit carries out an order on its target: it faces the target and strikes it with its
     * type's damage (column 14); the order's sound (bits 15 and up of it) plays.
     */
    static void issueOrder(Actor target, Actor unit, int order) {
        if (target == null || unit == null) {
            return;
        }
        Actor.setTarget(unit, target.sprite.posX, target.sprite.posY, 0);
        applyHit(unit, target, 0, 0, getTypeAttribute(unit.state[0], 14), 1);
        // The sound id is bits 15 to 30 of the order. Example: 0x28000 gives 5.
        playSound(getBits(order, 0x7FFF8000));
    }

    /*
     * The selected and hovered units (the gun the hero left, Actor.selectUnit) and the two
     * targets are cleared, as when a zombie takes hold of him.
     */
    static void clearSelection() {
        selectedUnit = hoverUnit = null;
        targetA = targetB = null;
    }

    // The hero's slot after he took a mounted gun: he stands on the grid at his new place and
    // the gun's rounds fill the weapon in that slot of his (equippedWeapons[slot]).
    static void refreshHeroSlot(Actor actor, int slot, int hero) {
        updateActorGrid(actor, 0, true);
        int weapon = equippedWeapons[slot];
        if (weapon >= 0) {
            // The gun's clip is filled to the weapon's column 13.
            ammo[hero][weapon] = getWeaponParam(weapon, 13);
        }
        lastHeroPos = hero;
    }

    // A unit's look and place are brought up to date: its type's sprite, its anim restarted
    // on the current one, and its tile on the grid.
    static void refreshUnit(Actor actor) {
        initActor(actor);
        // setAnim on the current animation restarts it from its first step, looping.
        actor.sprite.setAnim(actor.sprite.getAnim(), -1);
        updateActorGrid(actor, 0, actor.kind < 9);
    }

    // A unit whose type changed (Actor.addCount): its parts' slots and its sprite follow the new
    // type.
    static void refreshUnitParts(Actor actor) {
        Actor.refreshSlots(actor.state);
        initActor(actor);
    }

    // A new unit (Actor.initEntity) takes its type's sprite and first animation.
    static void setupEntity(Actor actor) {
        applyAnim(actor.sprite, actor.state[0]);
    }

    // The sprite is snapped to the centre of the tile it stands on.
    static void updateSprite(AnimatedSprite sprite) {
        // Example: at pixel 53 the tile is 2, and its centre is 2 * 24 + 12 = 60.
        sprite.posX = tileToPixel(toTile(sprite.posX >> 14)) + TILE_SIZE / 2 << 14;
        sprite.posY = tileToPixel(toTile(sprite.posY >> 14)) + TILE_SIZE / 2 << 14;
    }

    // The game world is brought up to date: the occupancy and the room's tiles.
    static void refresh() {
        // Does nothing while no level is loaded.
        if (levelMap != null) {
            refreshOccupancy();
            refreshRoomTiles(roomX, roomY, true);
        }
    }

    /**
     * A group of units (Actor.drawUnit, from a group waker of kind 18) is laid out round x, y:
     * count units of the room's list from first stand on the free tiles of the ring around it,
     * their type's sprite on, in the state given (the waker's state 1).
     */
    static void drawGroup(int x, int y, int type, int state, int first, int count) {
        Actor[] list = units[currentLevel][currentRoom];
        int cx = toTile(x);
        int cy = toTile(y);
        // ring walks the 8 neighbours, then the 8 tiles two out, and so on, at distance 1 + ring /
        // 8. Example: ring 9 is direction 1 at distance 2.
        for (int i = 0, ring = 0; i < count && first + i < list.length; ring++) {
            int dx = DIR_X[ring & 7] * (1 + ring / 8);
            int dy = DIR_Y[ring & 7] * (1 + ring / 8);
            if (!isValidTile(cx + dx, cy + dy) || isTileBlocked(cx + dx, cy + dy) || hasTileFlag(cx + dx, cy + dy, 8)) {
                // After 64 rings, a blocked tile ends the search, so the loop stops even when few
                // tiles are free.
                if (ring > 64) {
                    break;
                }
                continue;
            }
            Actor unit = list[first + i];
            unit.setPosition(tileToPixel(cx + dx) + TILE_SIZE / 2, tileToPixel(cy + dy) + TILE_SIZE / 2);
            unit.state[1] = state;
            initActor(unit);
            i++;
        }
        // The grid is rebuilt once, after every unit has moved.
        refreshOccupancy();
    }

    /**
     * A gate opens (a plate of kind 22 names it by layer, row, the room, and column, its index
     * among the room's gates): its bars go (state 0 cleared) and its tiles are free again.
     */
    static void activateGridActor(int layer, int row, int column) {
        // The indices are checked, so a plate naming a missing gate does nothing.
        if (row < 0 || row >= actorGrid[layer].length || column < 0 || column >= actorGrid[layer][row].length) {
            return;
        }
        Actor gate = actorGrid[layer][row][column];
        // Only a gate isGate still sees as shut opens, so an open gate is not opened twice.
        if (isGate(gate)) {
            setGateTiles(gate, false);
            gate.state[0] = 0;
            playSound(5);
        }
    }

    /**
     * An effect of the level (a zone of kind 27 cleared of units): the screen flashes in the
     * effect's colour and the level's script of the same number runs.
     */
    static void triggerEffect(int effect) {
        // Even effects flash white and odd ones yellow, at half alpha, for six frames.
        flashColour = (effect & 1) == 0 ? 0x80FFFFFF : 0x80FFD040;
        flashFrames = 6;
        runScript(effect);
    }

    // ---------------------------------------------------------------------------------------
    // Effects that stay: explosions, scorch marks, auras and markers
    // ---------------------------------------------------------------------------------------

    /**
     * A blast at x, y (pixels): an explosion played once and a scorch mark left on the ground;
     * now, its power (fixed point) falls off over the range (pixels) on every actor in it
     * (Actor.tickAllInRange: the hero is thrown back, zombies hurt, objects damaged).
     */
    static void spawnEffect(int x, int y, int type, int power, int range, boolean now) {
        addEffect(EFFECT_ONCE, sprites[SPRITE_BLASTS], BLAST, x << 14, y << 14);
        // The scorch mark is a kind -100 actor, not an effect, so updateEffects never removes it.
        Actor scorch = new Actor(0, -100, x, y, new int[12]);
        scorch.state[0] = 4;
        scorch.state[8] = -1;
        scorch.sprite.setSpriteSet(sprites[SPRITE_BLASTS]);
        scorch.sprite.setAnim(SCORCH, -1);
        addActor(scorch);
        playSound(11);
        if (now && power > 0 && range > 0) {
            // The actors are copied first, so changes the blast makes to the list do not disturb
            // the walk.
            Actor[] all = new Actor[actorCount];
            System.arraycopy(actors, 0, all, 0, actorCount);
            Actor.tickAllInRange(x, y, power, range, all);
        }
    }

    /**
     * An effect kept by an actor (an aura): it loops round x, y (fixed point) until stopped; the
     * handle returned names it to moveEffect, stopEffect and releaseEffect (-1 when none is
     * free).
     */
    static int spawnEffect(Actor actor, int x, int y, int a, int b, int c, int d) {
        // The first free handle is taken; with all eight in use, nothing is spawned.
        for (int h = 0; h < effectHandles.length; h++) {
            if (effectHandles[h] == null) {
                Actor effect = addEffect(EFFECT_KEPT, sprites[SPRITE_BLASTS], AURA, x, y);
                // c is kept in state 6, and drawFocus uses half of it as the ring's radius.
                effect.state[6] = c;
                effectHandles[h] = effect;
                return h;
            }
        }
        return -1;
    }

    static void moveEffect(int effect, int x, int y) {
        if (effect >= 0 && effect < effectHandles.length && effectHandles[effect] != null) {
            effectHandles[effect].sprite.posX = x;
            effectHandles[effect].sprite.posY = y;
        }
    }

    // The kept effect ends: it plays its fading once and leaves.
    static void stopEffect(int effect, boolean a, int b, boolean c, int d) {
        if (effect >= 0 && effect < effectHandles.length && effectHandles[effect] != null) {
            // As EFFECT_ONCE it goes to updateEffects, which removes it when the fade ends; the
            // handle stays taken until releaseEffect.
            effectHandles[effect].state[0] = EFFECT_ONCE;
            effectHandles[effect].sprite.setAnim(AURA_END, 1);
        }
    }

    // The handle is free again; an effect not stopped leaves at once.
    static void releaseEffect(int effect) {
        if (effect >= 0 && effect < effectHandles.length && effectHandles[effect] != null) {
            // A stopped effect is left to finish its fade; one still kept is removed now.
            if (effectHandles[effect].state[0] == EFFECT_KEPT) {
                removeActor(effectHandles[effect]);
            }
            effectHandles[effect] = null;
        }
    }

    // The focus of an aura (Actor.paintFocus): a ring round x, y (screen pixels) the size of its
    // effect, whose bounds go into rect.
    static void drawFocus(Graphics g, int effect, int x, int y, int[] rect) {
        // The radius is half of the effect's state 6, or 12 pixels when the handle holds nothing.
        int r = effect >= 0 && effect < effectHandles.length && effectHandles[effect] != null ? effectHandles[effect].state[6] / 2 : 12;
        g.setColor(0x60C0FF);
        g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        rect[0] = x - r;
        rect[1] = y - r;
        rect[2] = x + r;
        rect[3] = y + r;
    }

    // A scorch mark (kind -100, state 0 4): its frame, half seen through.
    static void drawDecal(Graphics g, Actor actor) {
        int[] r = getSpriteBounds(actor.sprite);
        int module = actor.sprite.spriteData.getModuleIndex(actor.sprite.getFrameId(), 0);
        // The colour of the frame's first module, at half alpha (0x80).
        setFillColor(actor.sprite.spriteData.drawColour(module) & 0xFFFFFF | 0x80000000);
        fillAlphaRect(g, r[0], r[1], r[2] - r[0], r[3] - r[1]);
    }

    // The mark of a marker (kind -100): 1 an arrow over the actor it is on (the one the hero may
    // use), others a ring at its feet.
    static void drawMarker(Graphics g, int marker) {
        if (paintingActor == null || marker < 0) {
            return;
        }
        int x = paintingActor.getX();
        int y = paintingActor.getY();
        if (marker == 1) {
            // The arrow bobs up 3 pixels every eight frames; its tip sits 46 pixels above the
            // feet.
            int lift = (frameCount & 8) == 0 ? 0 : 3;
            g.setColor(0xFFFFFF);
            g.fillTriangle(x - 6, y - 54 - lift, x + 6, y - 54 - lift, x, y - 46 - lift);
        } else {
            g.setColor(0xFFD040);
            g.drawArc(x - 12, y - 5, 24, 10, 0, 360);
        }
    }

    // The roof (kind 26): its frame over everything, only outlined while the hero is under it
    // (state 3, updateOrder) so that he stays in sight.
    static void drawOverlay(Graphics g, Actor actor) {
        if (actor.state[3] == 1) {
            int[] r = getSpriteBounds(actor.sprite);
            g.setColor(actor.sprite.spriteData.drawColour(actor.sprite.spriteData.getModuleIndex(actor.sprite.getFrameId(), 0)));
            g.drawRect(r[0], r[1], r[2] - r[0] - 1, r[3] - r[1] - 1);
        } else {
            actor.drawFrame();
        }
    }

    // An icon: the sprite's frame centred on cx, cy (screen), or a small square where the sprite
    // has no such frame.
    static void drawIcon(Graphics g, int x, int y, int cx, int cy, TileMap sprite, int frame, int flags) {
        if (sprite != null && frame >= 0 && frame < sprite.frameOffsets.length - 1) {
            int[] r = getFrameRect(sprite, frame);
            // The frame's origin is moved by the centre of its own bounds, so the frame's middle
            // lands on cx, cy.
            sprite.paintFrame(g, frame, cx - (r[0] + r[2]) / 2, cy - (r[1] + r[3]) / 2, flags);
        } else {
            g.setColor(0xFFD040);
            g.fillRect(cx - 3, cy - 3, 6, 6);
        }
    }

    /**
     * A zigzag from x0, y0 to x1, y1 (screen): count segments, each point pushed aside at random
     * by up to step pixels (a lock's lightning, Actor.drawOverlay), drawn by drawZigzag.
     */
    static void buildZigzag(int x0, int y0, int x1, int y1, int step, int count) {
        count = Math.max(1, count);
        zigzag = new int[2 * (count + 1)];
        int length = Math.max(1, distance(x0, y0, x1, y1));
        for (int i = 0; i <= count; i++) {
            // The ends stay on the line, and each inner point moves along the normal (-dy, dx) /
            // length by a random amount. Example: on a horizontal line of 100, a side of 5 moves a
            // point 5 pixels down.
            int side = i == 0 || i == count ? 0 : randomInRange(-step, step);
            zigzag[2 * i] = x0 + (x1 - x0) * i / count - (y1 - y0) * side / length;
            zigzag[2 * i + 1] = y0 + (y1 - y0) * i / count + (x1 - x0) * side / length;
        }
    }

    static void drawZigzag(Graphics g, int colour) {
        g.setColor(colour);
        // Lines join consecutive points, count segments from count + 1 points.
        for (int i = 2; i + 1 < zigzag.length; i += 2) {
            g.drawLine(zigzag[i - 2], zigzag[i - 1], zigzag[i], zigzag[i + 1]);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The look of the next sprite draws, and layers
    // ---------------------------------------------------------------------------------------

    // The tints by index: the sprites drawn next are blended halfway to it; -1 none.
    static final int[] TINTS = {0x60FF60, 0xFF6060, 0x6060FF, 0xFFFF60};

    static void setTintIndex(int tint) {
        // -1 gives tint colour 0; indexes past the table wrap.
        TileMap.tintColour = tint < 0 ? 0 : TINTS[tint % TINTS.length];
    }

    // A palette map given (any value but -1, a hit's flash): the sprites drawn next take their
    // hit palette (their second one; a sprite with one palette is whitened).
    static void setPaletteMap(int a, int b, int c, int d, int e) {
        // Only all five at -1 make the & equal -1 and mean no mapping.
        TileMap.mappedPalette = (a & b & c & d & e) == -1 ? -1 : 1;
    }

    // The frames painted over others in the next draws (Actor.render: a changed look over its
    // frame), 0 for none.
    static void setOverlayFrames(int overlay, int frame, int overlay2, int frame2) {
        TileMap.overlayFrame = overlay;
        TileMap.overlayBase = frame;
        TileMap.overlayFrame2 = overlay2;
        TileMap.overlayBase2 = frame2;
    }

    // The part layers of the next draws: the bits given are shown, or hidden.
    static void setVisibleLayers(int layers, boolean visible) {
        TileMap.visibleParts = visible ? TileMap.visibleParts | layers : TileMap.visibleParts & ~layers;
    }

    // A sprite's draw begins and ends: at its end the look set for it goes back to the plain one.
    static void beginSpriteDraw(int sprite) {
        // Every part layer shows at the start of a sprite's draw.
        TileMap.visibleParts = -1;
    }

    static void endSpriteDraw(int sprite) {
        setTintIndex(-1);
        setPaletteMap(-1, -1, -1, -1, -1);
        setOverlayFrames(0, 0, 0, 0);
        TileMap.visibleParts = -1;
    }

    /**
     * The drawing between beginLayer and endLayer is in a layer (a bit: 4 the shine over objects,
     * 8 the gates' bars, 16 the marks over broken objects and the wait icon): it shows only
     * while that layer is visible (visibleLayers; reducedEffects hides 4 and 16).
     */
    static void beginLayer(int layer) {
        currentLayer = layer;
        // The skip state from before the layer is kept, so a layer begun inside a hidden one stays
        // hidden.
        layerSkip = TileMap.skipDraw;
        // reducedEffects hides layers 4 and 16 whatever visibleLayers holds.
        int shown = reducedEffects ? visibleLayers & ~(4 | 16) : visibleLayers;
        TileMap.skipDraw = layerSkip || (shown & layer) == 0;
    }

    static void endLayer(int layer) {
        // Ending a layer other than the current one changes nothing.
        if (currentLayer == layer) {
            TileMap.skipDraw = layerSkip;
            currentLayer = 0;
        }
    }

    // The selection box's fill (Actor.drawSelectionBox), as ARGB.
    static void setBlendColor(int colour) {
        blendColor = colour;
    }

    // ---------------------------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------------------------

    // The font sprite whose current palette colours the text.
    static void selectFont(TileMap font) {
        textFont = font;
    }

    // Parameter n of the text, written where the text has %n.
    static void setTextParam(int n, int value) {
        textParams[n] = value;
    }

    /*
     * The text (or, when null, the string of the id given after its pack) is prepared for a box
     * w by h: drawText wraps it at w.
     */
    static void prepareText(TileMap[] fonts, String text, int pack, int id, int c, int d, int e, int w, int h, int f) {
        selectFont(fonts[0]);
        textWidth = w;
    }

    /**
     * Draws the text, or when null the string of the id (its pack first), its parameters
     * written in, at x, y with the anchor (Graphics'), in the selected font's colour; lines
     * longer than the prepared width wrap.
     */
    static void drawText(Graphics g, TileMap[] fonts, String text, int pack, int id, int c, int x, int y, int anchor) {
        String s = formatText(text != null ? text : getString(id));
        // The colour is the font sprite's first palette entry, with the alpha dropped.
        TileMap colours = textFont != null ? textFont : fonts[0];
        font.setColor(colours.palettes[colours.palette][0] & 0xFFFFFF);
        while (s.length() > 0) {
            int cut = s.length();
            // The line is cut at the last space that makes it fit, or one character shorter when
            // there is none. A width of 0 never wraps, and at least one character is always drawn,
            // so the loop ends.
            while (textWidth > 0 && cut > 1 && font.stringWidth(s.substring(0, cut)) > textWidth) {
                cut = s.lastIndexOf(' ', cut - 1) > 0 ? s.lastIndexOf(' ', cut - 1) : cut - 1;
            }
            font.drawString(g, s.substring(0, cut), x, y, anchor);
            // The rest is trimmed, so the space at the cut does not start the next line.
            s = s.substring(cut).trim();
            y += font.charHeight;
        }
    }

    static String formatText(String s) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // %n with one digit n takes textParams[n]; a % not followed by a digit stays as it is.
            // Example: "%0/%1" with 3 and 5 gives "3/5".
            if (ch == '%' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
                out.append(textParams[s.charAt(++i) - '0']);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    // ---------------------------------------------------------------------------------------
    // The tiles of the room, drawn once and redrawn where they change
    // ---------------------------------------------------------------------------------------

    // The tiles x, y, w by h change look: they are drawn again into the room's tiles.
    static void refreshTiles(int x, int y, int w, int h) {
        // Clamped to the level, so any part off the map is ignored.
        for (int i = Math.max(0, x); i < Math.min(x + w, dirtyTiles.length); i++) {
            for (int j = Math.max(0, y); j < Math.min(y + h, dirtyTiles[i].length); j++) {
                dirtyTiles[i][j] = true;
            }
        }
    }

    // The whole room at roomX, roomY is drawn again; now, at once.
    static void refreshRoomTiles(int roomX, int roomY, boolean now) {
        // Only the room whose drawing is cached is dropped; any other room has no drawing to drop.
        if (roomY * roomsAcross + roomX == cachedRoom) {
            cachedRoom = -1;
            if (now && roomTiles != null) {
                cacheRoom(roomX, roomY);
            }
        }
    }

    // The level pixels x0..x1, y0..y1 changed: their tiles are drawn again.
    static void markDirtyRect(int x0, int x1, int y0, int y1) {
        // The pixel bounds are inclusive: 0 to 47 covers tiles 0 and 1.
        refreshTiles(toTile(x0), toTile(y0), toTile(x1) - toTile(x0) + 1, toTile(y1) - toTile(y0) + 1);
    }

    /**
     * A tile at x, y (where it shows): its frame, then a tile of a safe area (flag 16) shaded
     * green and an obstacle (flag 4) crossed.
     */
    static void paintTile(Graphics g, int column, int row, int x, int y) {
        // Map value 0 is empty; value n draws the tile sprite's frame n - 1.
        if (levelMap[row][column] > 0) {
            sprites[DATA_TILES].paintFrame(g, levelMap[row][column] - 1, x, y, 0);
        }
        if (hasTileFlag(column, row, 16)) {
            // Safe tiles get a green layer at alpha 0x50.
            setFillColor(0x5040FF40);
            fillAlphaRect(g, x, y, TILE_SIZE, TILE_SIZE);
        }
        if (hasTileFlag(column, row, 4)) {
            g.setColor(0x303030);
            g.drawLine(x, y, x + TILE_SIZE - 1, y + TILE_SIZE - 1);
            g.drawLine(x + TILE_SIZE - 1, y, x, y + TILE_SIZE - 1);
        }
    }

    // The room's tiles drawn into roomTiles.
    static void cacheRoom(int roomX, int roomY) {
        int w = roomWidth * TILE_SIZE;
        int h = roomHeight * TILE_SIZE;
        // The bitmap is made again only when the room's pixel size changes; it is ARGB so the
        // blends of paintTile keep their alpha.
        if (roomTiles == null || roomTiles.getWidth() != w || roomTiles.getHeight() != h) {
            roomTiles = new GameImage(android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888));
        }
        Graphics g = roomTiles.getGraphics();
        g.setColor(0x101018);
        g.fillRect(0, 0, w, h);
        // Edge rooms stop at the map's edge, and the rest of the bitmap keeps the background
        // colour.
        for (int row = roomY * roomHeight; row < Math.min((roomY + 1) * roomHeight, levelMap.length); row++) {
            for (int column = roomX * roomWidth; column < Math.min((roomX + 1) * roomWidth, levelMap[row].length); column++) {
                paintTile(g, column, row, (column - roomX * roomWidth) * TILE_SIZE, (row - roomY * roomHeight) * TILE_SIZE);
                dirtyTiles[column][row] = false;
            }
        }
        // Records which room the bitmap shows; paintTiles compares it with currentRoom.
        cachedRoom = roomY * roomsAcross + roomX;
    }

    /**
     * The tiles seen by the camera: from the room's drawing (made when the camera comes to rest
     * in the room, its changed tiles drawn again), or each tile while the camera travels.
     */
    static void paintTiles(Graphics g) {
        int left = cameraX >> 14;
        int top = cameraY >> 14;
        // While the camera rests, the room comes from its cached bitmap, made when first needed,
        // with its dirty tiles drawn into it before use.
        if (!cameraMoving) {
            if (cachedRoom != currentRoom) {
                cacheRoom(roomX, roomY);
            }
            Graphics cache = roomTiles.getGraphics();
            for (int column = roomX * roomWidth; column < Math.min((roomX + 1) * roomWidth, levelMap[0].length); column++) {
                for (int row = roomY * roomHeight; row < Math.min((roomY + 1) * roomHeight, levelMap.length); row++) {
                    if (dirtyTiles[column][row]) {
                        dirtyTiles[column][row] = false;
                        paintTile(cache, column, row, (column - roomX * roomWidth) * TILE_SIZE, (row - roomY * roomHeight) * TILE_SIZE);
                    }
                }
            }
            // Placed at the room's corner minus the camera's, in screen pixels.
            g.drawImage(roomTiles, roomX * roomWidth * TILE_SIZE - left, roomY * roomHeight * TILE_SIZE - top, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // While travelling, the view spans two rooms, so each visible tile is drawn straight to
        // the screen, one more row and column than fit, to cover part tiles at the edges.
        int firstColumn = Math.max(0, left / TILE_SIZE);
        int firstRow = Math.max(0, top / TILE_SIZE);
        for (int row = firstRow; row < levelMap.length && row <= firstRow + getScreenHeight2() / TILE_SIZE + 1; row++) {
            for (int column = firstColumn; column < levelMap[row].length && column <= firstColumn + getScreenWidth2() / TILE_SIZE + 1; column++) {
                paintTile(g, column, row, column * TILE_SIZE - left, row * TILE_SIZE - top);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // The HUD of the command kinds
    // ---------------------------------------------------------------------------------------

    /**
     * The HUD of the command actors of the hero's room: a timer's time left (kind 21,
     * Actor.drawTimer), a trigger's blinking mark (20, Actor.drawMarker), a safe area's box with
     * its fill and its hint (25, Actor.drawSelectionBox, drawSelection); the counters shown,
     * and a flash of the screen.
     */
    static void paintCommandHud(Graphics g) {
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            // Only command kinds (20 and up) of the hero's room.
            if (a.kind < 20 || roomOf(a) != currentRoom) {
                continue;
            }
            int x = screenX(a.getX());
            int y = screenY(a.getY());
            switch (a.kind) {
            case 20:
                Actor.drawMarker(g, a.state, x, y);
                break;
            case 21:
                Actor.drawTimer(g, a.state);
                break;
            case 25:
                paintBlended(g, a, x, y);
                // The safe area's fill colour and font are set before drawSelection; textWidth 0
                // turns wrapping off.
                setFillColor(0xC0101018);
                selectFont(fonts[0]);
                textWidth = 0;
                Actor.drawSelection(g, a.state, a.getX(), a.getY(), a.state[0] == 1);
                break;
            }
        }
        for (int c = 0; c < counters.length; c++) {
            if (countersShown[c]) {
                // Each shown counter takes a 20-pixel row from y 96, showing its value over its
                // goal.
                int y = 96 + c * 20;
                g.setColor(0x202030);
                g.fillRect(8, y, 70, 18);
                g.setColor(0x3070E0);
                g.fillRect(12, y + 3, 8, 12);
                font.setColor(0xFFFFFF);
                font.drawString(g, counters[c] + "/" + counterGoals[c], 26, y + 9, Graphics.LEFT | Graphics.VCENTER);
            }
        }
        // The screen flash counts down by frames.
        if (flashFrames > 0) {
            flashFrames--;
            setFillColor(flashColour);
            fillAlphaRect(g, 0, 0, getScreenWidth2(), getScreenHeight2());
        }
    }

    // The hint over the hero in one of its two passes, placed on the screen as his paint places
    // him.
    static void paintHint(Graphics g, boolean after) {
        // The hero is moved into screen pixels for updateHint and moved back after. The camera's
        // position is cut to whole pixels first (>> 14 << 14), so he returns exactly where he was.
        player.sprite.posX -= cameraX >> 14 << 14;
        player.sprite.posY -= cameraY >> 14 << 14;
        Actor.updateHint(g, player, after);
        player.sprite.posX += cameraX >> 14 << 14;
        player.sprite.posY += cameraY >> 14 << 14;
    }

    /**
     * A safe area's box (Actor.drawSelectionBox) is drawn apart and laid over the screen with the
     * alpha of the colour it sets (setBlendColor), so that what stands in it shows through.
     */
    static void paintBlended(Graphics g, Actor area, int x, int y) {
        int[] s = area.state;
        // State 6 and 7 are the box's size; an empty box draws nothing.
        if (s[6] <= 0 || s[7] <= 0) {
            return;
        }
        if (boxImage == null || boxImage.getWidth() != s[6] || boxImage.getHeight() != s[7]) {
            boxImage = new GameImage(android.graphics.Bitmap.createBitmap(s[6], s[7], android.graphics.Bitmap.Config.ARGB_8888));
        }
        // The bitmap is cleared to transparent and blendColor reset, so only what drawSelectionBox
        // draws now counts, and the box shows only if it sets a colour.
        boxImage.bitmap.eraseColor(0);
        blendColor = 0;
        Actor.drawSelectionBox(boxImage.getGraphics(), s, -s[4], -s[5]);
        if (blendColor != 0) {
            int[] pixels = new int[s[6] * s[7]];
            boxImage.bitmap.getPixels(pixels, 0, s[6], 0, 0, s[6], s[7]);
            for (int i = 0; i < pixels.length; i++) {
                // Every drawn pixel keeps its colour and takes blendColor's alpha; untouched
                // pixels stay clear.
                pixels[i] = pixels[i] >>> 24 == 0 ? 0 : pixels[i] & 0xFFFFFF | blendColor & 0xFF000000;
            }
            // State 4 and 5 place it from the area's screen point, undoing the -s[4], -s[5] the
            // box was drawn at.
            g.drawRGB(pixels, 0, s[6], x + s[4], y + s[5], s[6], s[7], true);
        }
    }

    /**
     * After the hero's frame: the hint's animation runs on (while it shows, his frame holds it
     * on its last step, so it ends at the next); on a mounted gun (Actor's modes 20 to 23) the gun he took is the
     * turret his frame works, and off it neither is kept; at the end of a waypoint walk (mode
     * 103 with no waypoint left) he stands again; a strike (mode 17) with a reach of his (his
     * state 16, the level's value) shoves what stands round him (Actor.repelEnemies) as its blow
     * lands (Actor.launchStrike, a tenth of a second in), so the one the blow fells dies as any
     * other (Actor.chooseNextState's 100), not in the fall of one the shove marked (its 109).
     */
    static void afterHeroFrame(int oldMode) {
        // One tick a frame.
        effectSprites[HINT].updateAnim(1);
        if (Actor.mode >= 20 && Actor.mode <= 23) {
            // In modes 20 to 23 the turret is the gun the hero took; leaving those modes drops
            // both.
            turret = equippedWeapon;
        } else if (oldMode >= 20 && oldMode <= 23) {
            turret = equippedWeapon = null;
        }
        if (Actor.mode == 103 && Actor.getFocusedUnit(player) == null) {
            Actor.dispatchEvent(0, player);
        }
        // True only on the frame where bonusA reaches 100, having been below 100 one frame's time
        // before, so the shove happens once per strike.
        if (oldMode == 17 && Actor.bonusA >= 100 && Actor.bonusA - frameTime < 100 && player.state[16] > 0) {
            Actor.repelEnemies(player);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Sound
    // ---------------------------------------------------------------------------------------

    /*
     * The sounds, by the ids the game plays, through Android's SoundPool: the placeholder tones
     * res/raw/sfx_<id>.wav. A sound plays once; a sequence (playSequence) loops until stopLoop.
     */
    static final int[] SOUNDS = {5, 8, 11, 14, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 35, 55};
    /**
     * SOUND_FILES[i] is the resource of SOUNDS[i], so the two arrays share order and length.
     */
    static final int[] SOUND_FILES = {R.raw.sfx_5, R.raw.sfx_8, R.raw.sfx_11, R.raw.sfx_14, R.raw.sfx_20, R.raw.sfx_21, R.raw.sfx_22,
        R.raw.sfx_23, R.raw.sfx_24, R.raw.sfx_30, R.raw.sfx_31, R.raw.sfx_32, R.raw.sfx_33, R.raw.sfx_34, R.raw.sfx_35, R.raw.sfx_55};
    /**
     * Made once by initSound; every play and stop is skipped while it is null.
     */
    static android.media.SoundPool soundPool;
    // The pool's id of each sound (by SOUNDS' order), and the stream each last played on.
    static int[] soundIds;
    static int[] streams = new int[SOUNDS.length];
    static int loopStream;
    static int playingSequence = -1;

    static void initSound() {
        android.content.Context context = com.solsatra.android.wrapper.WrapperUtils.getContext();
        // Built once only; with no context yet, it stays null and no sound plays.
        if (soundPool != null || context == null) {
            return;
        }
        // At most four streams play at once.
        soundPool = new android.media.SoundPool.Builder().setMaxStreams(4).build();
        soundIds = new int[SOUNDS.length];
        for (int i = 0; i < SOUNDS.length; i++) {
            // SoundPool loads asynchronously, so a sound played before its load has finished may
            // not be heard.
            soundIds[i] = soundPool.load(context, SOUND_FILES[i], 1);
        }
    }

    // The index of a sound in SOUNDS, or -1 when the game has no such sound.
    static int soundIndex(int sound) {
        for (int i = 0; i < SOUNDS.length; i++) {
            if (SOUNDS[i] == sound) {
                return i;
            }
        }
        return -1;
    }

    static void playSound(int sound) {
        int i = soundIndex(sound);
        if (soundPool != null && i >= 0) {
            // The stream id is kept per sound, so stopSound stops only that sound's last play.
            streams[i] = soundPool.play(soundIds[i], 1f, 1f, 1, 0, 1f);
        }
    }

    // Sequence n plays on its own stream, looping when asked, unless it plays already.
    static void playSequence(int sequence, boolean loop) {
        int i = soundIndex(sequence);
        // A sequence already playing is not restarted; a different one stops the current loop
        // first. A loop count of -1 repeats for ever.
        if (soundPool != null && i >= 0 && sequence != playingSequence) {
            stopLoop();
            loopStream = soundPool.play(soundIds[i], 1f, 1f, 1, loop ? -1 : 0, 1f);
            playingSequence = sequence;
        }
    }

    static void stopSound(int sound) {
        int i = soundIndex(sound);
        if (soundPool != null && i >= 0) {
            soundPool.stop(streams[i]);
        }
    }

    static void stopLoop() {
        if (soundPool != null && playingSequence >= 0) {
            soundPool.stop(loopStream);
        }
        // playingSequence returns to -1 even without a pool, so the next playSequence of the same
        // sequence starts.
        playingSequence = -1;
    }
}
