/*
 * Keeps one Display for the current MIDlet activity in a static field and records which GameCanvas
 * is current. setCurrent stores the canvas at once and then posts a ShowCanvasRunnable that builds
 * its view, so getCurrent can return a canvas whose view is not yet on the screen.
 */
package javax.microedition.canvas;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.midlet.MidletActivity;

/**
 * The MIDlet's screen: setCurrent puts a canvas in the MIDlet activity's window through a GameView,
 * and callSerially runs code on the UI thread, after the events already queued there.
 */
public class Display {

	/**
	 * Replaced whenever getDisplay is asked with a different activity, so the Display of an
	 * earlier activity is dropped along with its canvas.
	 */
	private static Display display;

	final MidletActivity midlet;
	GameCanvas current;
	private final Handler handler = new Handler(Looper.getMainLooper());

	Display(MidletActivity midlet) {
		this.midlet = midlet;
	}

	/**
	 * One Display per MIDlet activity; a new activity instance gets a new one.
	 */
	public static Display getDisplay(MidletActivity midlet) {
		if (display == null || display.midlet != midlet) {
			display = new Display(midlet);
		}
		return display;
	}

	/**
	 * May be called from the game thread; the view is set up on the UI thread.
	 */
	public void setCurrent(GameCanvas canvas) {
		current = canvas;
		midlet.runOnUiThread(new ShowCanvasRunnable(midlet, canvas));
	}

	public GameCanvas getCurrent() {
		return current;
	}

	public void callSerially(Runnable runnable) {
		handler.post(runnable);
	}
}
