/*
 * Static hooks named after Android activity lifecycle callbacks, most of them empty; only resume
 * and pause act, passing the event on to SmsModel and then to the TrackingManager singleton when
 * one exists.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsatra.android.LATAM.GloftZOM2.SmsModel;
import com.solsatra.android.LATAM.GloftZOM2.TrackingManager;

public class ActivityLifecycleGame {

	public static void onCreate(Bundle bundle) {
			
	}

	public static void onNewIntent(Intent intent) {

	}

	public static void onConfigurationChanged(Configuration configuration) {

	}

	public static void onStart() {

	}

	public static void onRestart() {

	}

	public static void onDestroy() {

	}

	public static void onSaveInstanceState(Bundle bundle) {

	}
	

	public static void onWindowFocusChanged(boolean hasWindowFocus) {

	}

	/**
	 * Package access only, as in the default hook set.
	 */
	static void onStop() {

	}

	public static void onResume() {
			// SmsModel is told before the tracker, and it is told even when no tracker instance
			// exists.
			SmsModel.resumeDemo();
			// The app is in front again: the tracker sends, as with the wrapper's activities.
			if (TrackingManager.getInstance() != null) {
				TrackingManager.getInstance().onResume();
			}
	}

	public static void onPause() {
		    // Pause follows the same order as resume: SmsModel first, then the tracker.
		    SmsModel.pauseDemo();
		    // getInstance can return null here, so it is checked before use; the check and the
		    // call are two separate lookups.
		    if (TrackingManager.getInstance() != null) {
		    	TrackingManager.getInstance().onPause();
		    }
	}
        
    	public static void onActivityResult(int requestCode, int resultCode, Intent data) {


	}
}
