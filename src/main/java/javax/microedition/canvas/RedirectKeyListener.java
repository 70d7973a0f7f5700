/*
 * Implemented by the single-touch and multi-touch handlers; a true result means the event was
 * consumed.
 */
package javax.microedition.canvas;

import android.view.MotionEvent;

/**
 * Turns the view's touch events into the canvas's pointer calls (GameCanvas.createTouchHandler).
 */
public interface RedirectKeyListener {
	boolean onTouchEvent(MotionEvent event);
}
