/*
 * Display.setCurrent posts it to the UI thread because views can only be created and set as
 * content there. Each run builds a fresh GameView for the canvas.
 */
package javax.microedition.canvas;

import android.app.Activity;

/**
 * Makes the canvas's view the content of the activity and gives it the focus, so keys reach it.
 */
class ShowCanvasRunnable implements Runnable {

	final Activity activity;
	final GameCanvas canvas;

	ShowCanvasRunnable(Activity activity, GameCanvas canvas) {
		this.activity = activity;
		this.canvas = canvas;
	}

	@Override
	public void run() {
		GameView view = canvas.createView(activity);
		activity.setContentView(view);
		view.requestFocus();
	}
}
