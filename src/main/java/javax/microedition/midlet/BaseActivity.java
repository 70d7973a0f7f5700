/*
 * Each override calls super first and the ActivityLifecycleDefault hook second, so a hook always
 * runs after the platform's own handling. A subclass that overrides a callback again and calls
 * super gets both steps before its own code. onCreate sets the context before its hook, so the
 * hook can already use WrapperUtils.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsatra.android.wrapper.WrapperUtils;

/**
 * Base of the app's activities: it gives WrapperUtils a context and hands every lifecycle callback
 * to ActivityLifecycleDefault.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, so no finished activity is kept alive through it.
		WrapperUtils.setContext(getApplicationContext());
		ActivityLifecycleDefault.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityLifecycleDefault.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		ActivityLifecycleDefault.onConfigurationChanged(configuration);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleDefault.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityLifecycleDefault.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycleDefault.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityLifecycleDefault.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleDefault.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLifecycleDefault.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// The hook runs after the platform has written the views' state into the bundle, so it
		// adds its entries next to that state.
		super.onSaveInstanceState(bundle);
		ActivityLifecycleDefault.onSaveInstanceState(bundle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		ActivityLifecycleDefault.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started for a result reach the hook with the same request code the
		// starter used.
		ActivityLifecycleDefault.onActivityResult(requestCode, resultCode, data);
	}
}
