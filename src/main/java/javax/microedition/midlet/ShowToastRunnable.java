/*
 * Runnable that shows a short toast with the given message, first cancelling any toast still held
 * in the shared MidletActivity.toast, so messages replace each other rather than queue.
 */
package javax.microedition.midlet;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

	final MidletActivity activity;
	final String message;
	
	ShowToastRunnable(MidletActivity midletactivity, String s) {
		activity = midletactivity;
		message = s;
	}

	@Override
	public void run() {
		if (MidletActivity.toast != null)
			MidletActivity.toast.cancel();
		// The new toast is stored back in the static field so the next run can cancel it.
		MidletActivity.toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		MidletActivity.toast.show();
	}
}
