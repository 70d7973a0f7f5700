/*
 * All methods are no-ops that return fixed answers: isSupported reports true for every operation
 * and getStatus always returns -1.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class StubHelper {

    public static boolean isSupported(int operation) {
        return true;
    }

    public static void setCursorPosition(int absoluteY, int relativeY) {
    }

    public static void setPaused(boolean paused) {
        //leave it unimplemented
    }

    public static void setSelection(int bSelected, int absoluteY) {
    }

    public static void setPanel(javax.microedition.midlet.MidletActivity midlet, javax.microedition.canvas.GameCanvas c, int i, int i2) {
        //nothing
    }

    public static void setScreen(javax.microedition.canvas.Graphics screen) {
        //nothing
    }

    public static void setScrollPosition(int i, int i2) {
        //nothing
    }

    public static int getStatus() {
        return -1;
    }
}
