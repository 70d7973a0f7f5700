/*
 * A true result means the handler consumed the event.
 */
package javax.microedition.canvas;

import android.view.KeyEvent;

/**
 * Turns the view's key events into the canvas's key calls (GameCanvas.createKeyHandler).
 */
public interface ExplainKeyListener {
	boolean onKeyEvent(KeyEvent event);
}
