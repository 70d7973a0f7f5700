/*
 * Static hooks named after Android activity lifecycle callbacks, taking the same arguments the
 * activity gets; every body is empty, so calling any of them changes nothing.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityLifecycleDefault {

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
	 * Unlike the others this hook has package access, so only code in javax.microedition.midlet
	 * can call it.
	 */
	static void onStop() {

	}

	public static void onResume() {

	}

	public static void onPause() {
		
	}
        
    	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    		
    	}
}
