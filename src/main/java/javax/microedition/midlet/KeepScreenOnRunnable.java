/*
 * Runnable that sets the keep-screen-on flag on the activity window and records it in the static
 * MidletActivity.keepScreenOn.
 */
package javax.microedition.midlet;

import android.view.WindowManager;

class KeepScreenOnRunnable implements Runnable {

	final MidletActivity activity;
	
	KeepScreenOnRunnable(MidletActivity midletactivity) {
		activity = midletactivity;
	}

	@Override
	public void run() {
		if (!MidletActivity.keepScreenOn) {
			// The mask limits the change to that bit.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The same static field is read and reset by ClearScreenOnRunnable, so repeated runs
			// skip the window call.
			MidletActivity.keepScreenOn = true;
		}
	}
}
