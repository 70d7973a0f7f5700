/*
 * Runnable that clears the keep-screen-on flag on the activity window and resets the shared
 * MidletActivity.keepScreenOn, doing nothing when it is already off.
 */
package javax.microedition.midlet;

import android.view.WindowManager;

class ClearScreenOnRunnable implements Runnable {

	final MidletActivity activity;
	
	ClearScreenOnRunnable(MidletActivity midletactivity) {
		activity = midletactivity;
	}

	@Override
	public void run() {
		if (MidletActivity.keepScreenOn) {
			// Value 0 with that flag as the mask clears only that bit.
			activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MidletActivity.keepScreenOn = false;
		}
	}
}
