package javax.microedition.midlet;

class KeepScreenOnRunnable implements Runnable {

	final MidletActivity activity;
	
	KeepScreenOnRunnable(MidletActivity midletactivity) {
		activity = midletactivity;
	}

	@Override
	public void run() {
		// The static flag skips redundant window updates and is shared across all activity
		// instances.
		if (!MidletActivity.keepScreenOn) {
			// Flag 128 is FLAG_KEEP_SCREEN_ON; the mask limits the change to that bit.
			activity.getWindow().setFlags(128, 128);
			MidletActivity.keepScreenOn = true;
		}
	}
}
