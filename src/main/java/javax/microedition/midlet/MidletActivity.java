/*
 * Maps the MIDP lifecycle onto an Android activity and holds the state the whole process shares.
 * onCreate points the static references at this instance and applies the launch intent's
 * orientation and demo extras. Key events and window focus go to the GameView found as the first
 * child of the content frame. getAppProperty reads the properties file once into a map that lasts
 * for the life of the process.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.solsatra.android.wrapper.WrapperUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.canvas.GameView;

/**
 * The MIDlet: an activity whose game starts in startApp, every time the activity comes to the
 * front, pauses in pauseApp and ends in destroyApp. Keys and window focus go to the canvas on
 * screen. The static fields are the state the launcher, the wrapper and the game share; the ones
 * with letter names keep the names their callers use.
 */
public abstract class MidletActivity extends BaseActivity {

	/** The running MIDlet activity. */
	public static Activity runningMidlet;
	/** The launcher activity (StartGame). */
	public static Activity launcherActivity;
	/** Receives the canvas's focus changes (RepaintLoop): the running MIDlet. */
	public static MidletActivity lifecycleListener;

	public static boolean keepScreenOn = false;
	public static Toast toast;
	/**
	 * Cleared in onCreate and set in onDestroy before destroyApp runs, so code that destroyApp
	 * calls already sees true.
	 */
	public static boolean destroyed = false;
	public static boolean forceRedraw = false;
	public static boolean gameInterruptDisabled = false;
	public static boolean skipFocusLost = false;
	public static boolean skipFocusGained = false;
	/** Set from the IS_DEMO extra the wrapper starts a demo game with. */
	public static boolean m_isDemo = false;

	/** Counts the promotion screen's runs. */
	public static int promotionRuns = -1;
	/** Several data sizes: game activities named WxH are looked up, with data under WxH/. */
	public static boolean multipleDataSizes;
	/** Started by the wrapper: the launcher starts the game from onResume and passes IS_DEMO on. */
	public static boolean startedByWrapper;
	public static boolean aIh;
	public static boolean aIi;
	/** The application properties are read from res/raw/content.txt. */
	public static boolean propertiesFromContent;
	public static boolean aIN;
	/** Game canvas width and height. */
	public static int canvasWidth, canvasHeight;
	/** Screen width and height. */
	public static int screenWidth, screenHeight;
	/** Screen diagonal in inches. */
	public static double screenInches;
	public static int aIK;
	/** Game version, as "10300" and "1.0.3". */
	public static String VERSION, versionName;
	// Launcher settings whose meaning is unknown; they are only ever written.
	public static boolean aHA, aHD, aHE, aHF, aHH, aHI, aHJ, aHM, aHP, aHQ, aIj, aIk, aIo, aIq, aIH, aIP;

	/**
	 * Null until the first getAppProperty call. After that it holds every parsed line for the life
	 * of the process, and stays empty when the file is missing.
	 */
	private static HashMap<String, String> appProperties;

	protected abstract void startApp() throws MidletException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MidletException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three static references point at this instance before anything else runs, so other
		// code reaches the newest MIDlet through them. destroyed is cleared because an earlier
		// instance may have set it.
		runningMidlet = this;
		lifecycleListener = this;
		destroyed = false;
		WrapperUtils.setActivity(this);
		WrapperUtils.gameStarted = true;
		Intent intent = getIntent();
		// 6 is sensor landscape and 1 portrait (MultiScreenLauncher.launchGame).
		if (intent.hasExtra("SCREEN_ORIENTATION")) {
			setRequestedOrientation(intent.getIntExtra("SCREEN_ORIENTATION", 6));
		}
		// Only the presence of the extra counts, so an IS_DEMO extra of false still starts a demo.
		m_isDemo = intent.hasExtra("IS_DEMO");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume, so WrapperUtils follows this activity even if another
		// activity set itself in between.
		WrapperUtils.setActivity(this);
		// The SMS wrapper's demo timer runs only while the game is in front.
		ActivityLifecycleGame.onResume();
		try {
			// startApp runs on every resume, not only the first, so the game has to accept being
			// started again after pauseApp. A MidletException is swallowed and the activity stays
			// up.
			startApp();
		} catch (MidletException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityLifecycleGame.onPause();
		pauseApp();
	}

	@Override
	protected void onDestroy() {
		// Set before destroyApp so the game can tell, while tearing down, that the activity is
		// going away; super.onDestroy runs last.
		destroyed = true;
		try {
			destroyApp(true);
		} catch (MidletException e) {
		}
		super.onDestroy();
	}

	/**
	 * setContentView leaves the GameView as the first child of the content frame. If some other
	 * view is there, or none, the result is null and events take the normal path.
	 */
	private GameView currentView() {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			View view = content.getChildAt(0);
			if (view instanceof GameView) return (GameView) view;
		}
		return null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		GameView view = currentView();
		// The game's view sees each key first. Only events it leaves unconsumed reach the
		// activity's normal dispatch, including the default back handling.
		if (view != null && view.onKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameView view = currentView();
		if (view != null) {
			view.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * MIDP's notifyDestroyed: the game has ended, so the activity closes.
	 */
	public void notifyDestroyed() {
		finish();
	}

	/**
	 * MIDP's platformRequest: the URL opens in the app that handles it. false: the MIDlet need not
	 * exit first.
	 */
	public boolean platformRequest(String url) {
		// startActivity throws ActivityNotFoundException when no app handles the URL, and nothing
		// here catches it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	/**
	 * The game has focus again: the screen stays on while it runs. Called off the UI thread.
	 */
	public void notifyResumed() {
		runOnUiThread(new KeepScreenOnRunnable(this));
	}

	public void notifyPaused() {
		// The counterpart of notifyResumed, posting ClearScreenOnRunnable to the UI thread in the
		// same way.
		runOnUiThread(new ClearScreenOnRunnable(this));
	}

	/**
	 * ActivityTimerTask's tick; nothing is checked periodically.
	 */
	void onTimerTick() {
	}

	/**
	 * The screen is locked: a focus gain waits until it is unlocked (RepaintLoop).
	 */
	public static boolean isLocked() {
		KeyguardManager keyguard = (KeyguardManager) WrapperUtils.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		return keyguard != null && keyguard.isKeyguardLocked();
	}

	/**
	 * The display's rotation (Surface.ROTATION_*), so 3 is landscape turned the other way.
	 */
	public static int getDisplayRotation() {
		WindowManager windowManager = (WindowManager) WrapperUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * The value of a "Name: value" line of res/raw/content.txt, or null.
	 */
	public static String getAppProperty(Context context, String key) {
		// The map is built only once. A later call with another context reuses it, and a missing
		// or unreadable file leaves it empty, so every lookup then returns null.
		if (appProperties == null) {
			appProperties = new HashMap<String, String>();
			// getIdentifier returns 0 when the app has no raw resource of that name.
			int id = context.getResources().getIdentifier("content", "raw", context.getPackageName());
			if (id != 0) {
				try {
					InputStream in = context.getResources().openRawResource(id);
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						int colon = line.indexOf(':');
						// colon > 0 skips lines with no colon and lines that start with one. Only
						// the first colon splits, so 'Size: 3:4' gives the name 'Size' and the
						// value '3:4'. A repeated name keeps its last value.
						if (colon > 0) {
							appProperties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
						}
					}
					reader.close();
				} catch (Exception e) {
					String errorMessage = "Can't read the application properties: " + e;
				}
			}
		}
		return appProperties.get(key);
	}
}
