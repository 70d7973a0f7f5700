/*
 * Screens that a Display shows keep the GameView last created for them, read their size from it
 * and get its callbacks as overridable hooks. createView has to run first (ShowCanvasRunnable does
 * it on the UI thread); until then sizes are 0 and postInvalidate does nothing.
 */
package javax.microedition.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What a Display shows (MIDP's Displayable). It owns the GameView that puts it on the screen; the
 * view hands it drawing, size, key, touch and focus events, which do nothing here.
 */
public abstract class GraphicsBase {

	/**
	 * Null until createView runs; each later call replaces it, and the earlier view is no longer
	 * referenced here.
	 */
	GameView view;

	/**
	 * A new view on every call, so a canvas shown again on a new activity gets that activity's
	 * window.
	 */
	GameView createView(Context context) {
		view = new GameView(context, this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		return view;
	}

	/**
	 * The view's size; 0 while nothing is shown.
	 */
	public int getWidth() {
		return view != null ? view.getWidth() : 0;
	}

	public int getHeight() {
		return view != null ? view.getHeight() : 0;
	}

	/**
	 * Safe from any thread: the view draws again on the UI thread.
	 */
	public void postInvalidate() {
		if (view != null) view.postInvalidate();
	}

	protected void onSizeChanged(int w, int h) {
	}

	/**
	 * Called by the view when its size changes.
	 */
	public void onSizeChange(int w, int h) {
		// The public entry point the view calls, passing the size on to the protected hook that
		// subclasses override.
		onSizeChanged(w, h);
	}

	public void onWindowFocus(boolean gainFocus) {
	}

	protected void onDraw(Canvas c) {
	}

	public void onGameInterrupt(int gameState, boolean hasFocus) {
	}

	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
