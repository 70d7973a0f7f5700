/*
 * Runs the game as a MIDlet: the first startApp reads the launch intent, builds GameState on this
 * activity's Display and calls init, while later startApp and pauseApp calls go to game.bn() and
 * game.bm(); destroyApp passes every end to GLLib.exitGame whatever unconditional says.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Intent;

import javax.microedition.canvas.Display;
import javax.microedition.midlet.MidletActivity;

/**
 * The game activity (the MIDlet) that MultiScreenLauncher starts. The first startApp creates the
 * Display and the game and starts the game's loop; later ones, and pauseApp, resume and pause it;
 * destroyApp ends the loop.
 */
public class GloftZOM2 extends MidletActivity {

    /**
     * Null until the first startApp; being set is what sends later starts into the other branch.
     */
    GameState game;

    protected void startApp() {
        if (game == null) {
            Intent intent = getIntent();
            // A game started as the full version is no demo; the language is the player's choice.
            if (intent.hasExtra("IS_FULL")) {
                m_isDemo = false;
            }
            // getStringExtra gives null when LANGUAGE is absent, and only the first start reads
            // these extras.
            GameState.languageCode = intent.getStringExtra("LANGUAGE");
            game = new GameState(this, Display.getDisplay(this));
            game.init();
        } else {
            game.bn();
        }
    }

    protected void pauseApp() {
        if (game != null) {
            game.bm();
        }
    }

    protected void destroyApp(boolean unconditional) {
        GLLib.exitGame();
    }
}
