/*
 * A single hook: each call moves the game to its pause menu through GameState.pauseGame.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Told by GLLib when the engine is paused by an interruption (the activity paused, the window
 * lost, or a frame arriving much too late): a running game goes to its pause menu.
 */
class PauseManager {

    static void onPause() {
        GameState.pauseGame();
    }
}
