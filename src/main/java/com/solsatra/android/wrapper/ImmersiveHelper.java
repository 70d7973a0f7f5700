/*
 * Puts an activity into full-screen immersive mode. applyImmersiveMode sets the hiding flags on
 * newer systems and installs a visibility listener on the window's decor view; hideSystemUi holds
 * the flag set. applyFullscreen uses a separate window flag and is never called by the other two.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides the status and navigation bars, and hides them again whenever they come back.
 */
public class ImmersiveHelper {

	@SuppressWarnings("deprecation")
	public static void applyImmersiveMode(Activity activity) {
		// Below SDK 19 no flags are set here, but the listener is still installed.
		if (Build.VERSION.SDK_INT >= 19) {
			hideSystemUi(activity);
		}
		// Each call replaces the decor view's single listener, so repeated calls from ScreenUtils
		// do not stack listeners.
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(activity));
	}

	/**
	 * SDK 19 and later: sticky immersive mode, the bars show again only for a swipe.
	 */
	@SuppressWarnings("deprecation")
	public static void hideSystemUi(Activity activity) {
		// The LAYOUT flags lay the content out as if the bars were absent, so the view keeps its
		// size while they show and hide.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Sets only the window's fullscreen flag, without touching the navigation bar.
	 */
	public static void applyFullscreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
