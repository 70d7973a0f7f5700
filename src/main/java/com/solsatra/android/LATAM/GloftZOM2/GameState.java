package com.solsatra.android.LATAM.GloftZOM2;

import javax.microedition.canvas.Graphics;

/**
 * The game: GLLib's frame calls update(), which runs the current state and paints it. The states
 * are loading, the main menu (Play, Exit), play (the level's map seen through the camera) and
 * pause (Resume, back to the main menu). The data comes from two packs: "/text" holds one text
 * entry per language (GLLib's language order), "/data" the sprite data, the font and the levels.
 * The settings are kept in the record store "settings".
 */
class GameState extends GLLib {

    static final int STATE_LOADING = 0;
    static final int STATE_MENU = 1;
    static final int STATE_PLAY = 2;
    static final int STATE_PAUSE = 3;

    // The key bits of GLLib's key map (initKeyMaps): bit n is action n.
    static final int KEY_UP = 1 << 1;
    static final int KEY_DOWN = 1 << 2;
    static final int KEY_LEFT = 1 << 3;
    static final int KEY_RIGHT = 1 << 4;
    static final int KEY_FIRE = 1 << 5;
    static final int KEY_SOFT_OK = 1 << 18;
    static final int KEY_SOFT_BACK = 1 << 19;

    // The names of the text pack and the data pack.
    static String textPack = "/text";
    static String dataPack = "/data";
    // The entries of the data pack; level n is LEVELS + 2n (its map) and LEVELS + 2n + 1 (its
    // objects, one row of kind, x, y each).
    static final int DATA_TILES = 0;
    static final int DATA_OBJECTS = 1;
    static final int DATA_FONT = 2;
    static final int DATA_LEVELS = 3;

    // The strings of the text entries.
    static final int TEXT_LOADING = 0;
    static final int TEXT_PLAY = 1;
    static final int TEXT_EXIT = 2;
    static final int TEXT_RESUME = 3;
    static final int TEXT_MAIN_MENU = 4;
    static final int TEXT_PAUSED = 5;

    static final String SETTINGS = "settings";
    static final int TILE_SIZE = 24;
    // Camera speed, in pixels per second.
    static final int CAMERA_SPEED = 300;

    static int mainState;
    static int menuIndex;
    static int keysPressed;
    static int keysHeld;
    // Milliseconds since the start, and since the previous frame.
    static int frameTime;
    static int frameDelta;
    // The camera's top left corner in the level, in 14-bit fixed point as the actors keep positions.
    static int cameraX;
    static int cameraY;

    // The language code the game was started with (the LANGUAGE extra), or null.
    static String languageCode;

    // The sprite data: DATA_TILES and DATA_OBJECTS.
    static TileMap[] sprites;
    static GlyphFont font;
    static int currentLevel;
    // The level's tiles by row, 0 empty, n the tile sprite's frame n - 1.
    static byte[][] levelMap;
    static short[][] levelObjects;
    static AnimatedSprite[] objectSprites;

    // The touch of this frame, or -1.
    private static int touchX = -1;
    private static int touchY;

    GameState(Object midlet, Object display) {
        super(midlet, display);
        mainState = STATE_LOADING;
    }

    /**
     * One frame: the time and the frame's keys, the state's logic, then its picture.
     */
    void update() {
        frameDelta = deltaTime;
        frameTime += deltaTime;
        keysPressed = framePressedKeys;
        keysHeld = heldMask;
        switch (mainState) {
        case STATE_LOADING:
            if (load()) {
                setState(STATE_MENU);
            }
            break;
        case STATE_MENU:
        case STATE_PAUSE:
            updateMenu(2);
            break;
        case STATE_PLAY:
            updatePlay();
            break;
        }
        touchX = -1;
        paint(graphics);
    }

    static void setState(int state) {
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
            loadTextFromPack(textPack, getLanguage());
            openPack(dataPack);
            sprites = new TileMap[2];
            for (int i = DATA_TILES; i <= DATA_OBJECTS; i++) {
                sprites[i] = new TileMap();
                sprites[i].loadSprite(readDataBytes(i), 0);
            }
            font = new GlyphFont(readDataBytes(DATA_FONT));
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
        String savedCode = saved != null ? new String(saved) : null;
        if (languageCode == null) {
            languageCode = savedCode;
        }
        if (languageCode != null) {
            setLanguage(languageCode);
            if (!languageCode.equals(savedCode)) {
                saveChunkedData(SETTINGS, languageCode.getBytes());
            }
        }
    }

    static void loadLevel(int level) {
        currentLevel = level;
        openPack(dataPack);
        levelMap = (byte[][]) readObject(DATA_LEVELS + 2 * level);
        levelObjects = (short[][]) readObject(DATA_LEVELS + 2 * level + 1);
        releasePackData();
        objectSprites = new AnimatedSprite[levelObjects.length];
        for (int i = 0; i < levelObjects.length; i++) {
            objectSprites[i] = new AnimatedSprite();
            objectSprites[i].setSpriteSet(sprites[DATA_OBJECTS]);
            objectSprites[i].setAnim(levelObjects[i][0], -1);
        }
        // The camera starts on the first object, the player's start.
        cameraX = levelObjects[0][1] - (getScreenWidth2() >> 1) << 14;
        cameraY = levelObjects[0][2] - (getScreenHeight2() >> 1) << 14;
        clampCamera();
    }

    // The menu of the current state: the item picked by keys or a touch, or back.
    static void updateMenu(int items) {
        if ((keysPressed & KEY_UP) != 0) {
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
                if (touchY >= y - font.charHeight && touchY < y + font.charHeight) {
                    picked = menuIndex = i;
                }
            }
        }
        if ((keysPressed & KEY_SOFT_BACK) != 0) {
            // Back leaves the pause menu for the game, and the main menu for good.
            picked = mainState == STATE_PAUSE ? 0 : 1;
        }
        if (picked < 0) {
            return;
        }
        if (mainState == STATE_MENU) {
            if (picked == 0) {
                loadLevel(0);
                setState(STATE_PLAY);
            } else {
                exitGame();
            }
        } else if (picked == 0) {
            setState(STATE_PLAY);
        } else {
            levelMap = null;
            setState(STATE_MENU);
        }
    }

    static void updatePlay() {
        if ((keysPressed & KEY_SOFT_BACK) != 0) {
            setState(STATE_PAUSE);
            return;
        }
        // A key held, or pressed and let go since the last frame, moves the camera for this frame.
        int keys = keysHeld | keysPressed;
        int step = (CAMERA_SPEED << 14) / 1000 * frameDelta;
        if ((keys & KEY_LEFT) != 0) {
            cameraX -= step;
        }
        if ((keys & KEY_RIGHT) != 0) {
            cameraX += step;
        }
        if ((keys & KEY_UP) != 0) {
            cameraY -= step;
        }
        if ((keys & KEY_DOWN) != 0) {
            cameraY += step;
        }
        clampCamera();
        for (int i = 0; i < objectSprites.length; i++) {
            objectSprites[i].updateAnim(1);
        }
    }

    // Keeps the camera inside the level.
    static void clampCamera() {
        cameraX = Math.max(0, Math.min(cameraX, levelMap[0].length * TILE_SIZE - getScreenWidth2() << 14));
        cameraY = Math.max(0, Math.min(cameraY, levelMap.length * TILE_SIZE - getScreenHeight2() << 14));
    }

    static int menuItemY(int item) {
        return (getScreenHeight2() >> 1) + item * font.charHeight * 2;
    }

    static void paint(Graphics g) {
        g.setColor(0x101018);
        g.fillRect(0, 0, getScreenWidth2(), getScreenHeight2());
        switch (mainState) {
        case STATE_LOADING:
            // A bar while the data is read.
            g.setColor(0x808080);
            g.fillRect(getScreenWidth2() / 4, getScreenHeight2() / 2 - 4, getScreenWidth2() / 2, 8);
            break;
        case STATE_MENU:
            paintMenu(g, -1, TEXT_PLAY, TEXT_EXIT);
            break;
        case STATE_PLAY:
            paintLevel(g);
            break;
        case STATE_PAUSE:
            paintLevel(g);
            // A dark panel keeps the menu readable over the map.
            g.setColor(0x101018);
            g.fillRect(getScreenWidth2() / 4, menuItemY(-3), getScreenWidth2() / 2, menuItemY(2) - menuItemY(-3));
            paintMenu(g, TEXT_PAUSED, TEXT_RESUME, TEXT_MAIN_MENU);
            break;
        }
    }

    // A title (or -1 for none) and two items, the selected one highlighted, in the bitmap font.
    static void paintMenu(Graphics g, int title, int item0, int item1) {
        int x = getScreenWidth2() >> 1;
        if (title >= 0) {
            font.setColor(0xFFFFFF);
            font.drawString(g, getString(title), x, menuItemY(-2), Graphics.HCENTER | Graphics.VCENTER);
        }
        int[] items = {item0, item1};
        for (int i = 0; i < items.length; i++) {
            font.setColor(i == menuIndex ? 0xFFD040 : 0xC0C0C0);
            font.drawString(g, getString(items[i]), x, menuItemY(i), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // The tiles seen by the camera, then the level's objects.
    static void paintLevel(Graphics g) {
        TileMap tiles = sprites[DATA_TILES];
        int left = cameraX >> 14;
        int top = cameraY >> 14;
        int firstColumn = left / TILE_SIZE;
        int firstRow = top / TILE_SIZE;
        for (int row = firstRow; row < levelMap.length && row <= firstRow + getScreenHeight2() / TILE_SIZE + 1; row++) {
            for (int column = firstColumn; column < levelMap[row].length && column <= firstColumn + getScreenWidth2() / TILE_SIZE + 1; column++) {
                if (levelMap[row][column] > 0) {
                    tiles.paintFrame(g, levelMap[row][column] - 1, column * TILE_SIZE - left, row * TILE_SIZE - top, 0);
                }
            }
        }
        for (int i = 0; i < objectSprites.length; i++) {
            objectSprites[i].posX = levelObjects[i][1] - left;
            objectSprites[i].posY = levelObjects[i][2] - top;
            objectSprites[i].draw();
        }
    }

    // An interruption pauses a running game.
    static void pauseGame() {
        if (mainState == STATE_PLAY) {
            setState(STATE_PAUSE);
        }
    }

    protected void onPointerPressed(int x, int y) {
        touchX = x;
        touchY = y;
    }

    void releaseResources() {
        sprites = null;
        font = null;
        levelMap = null;
    }

    // Keys held while the game was away are dropped.
    void afterResume() {
        clearKeyStates();
    }
}
