/*
 * Keeps one lazily created Notifier that forwards events and lifecycle calls to a shared
 * TrackingManager. getInstance returns null until create runs. Every instance method dereferences
 * engine, so create must come first.
 */
package com.solsatra.android2d.core;

import com.solsatra.android.LATAM.GloftZOM2.TrackingManager;

public class Notifier extends GameConfig {
	protected static TrackingManager engine=null;
	
	protected static Notifier instance=null;

	public static void log(String message) {
		TrackingManager.log(message);
	}

	protected Notifier() {
	}

	public void shutdown() {
		engine.onDestroy();
		instance = null;
	}

	/**
	 * The arguments are used only on the first call. Later calls return the existing instance
	 * until shutdown clears it.
	 */
	public static Notifier create(String c, String a, String iS,
			String msisdnApi) {
		if (instance == null) {
			instance = new Notifier();
			engine = TrackingManager.create(c, a, iS, msisdnApi);
		}
		return instance;
	}

	public static Notifier getInstance() {
		return instance;
	}
	
	public int getState() {
		return engine.getState();
	}
	public void dispatch(int event, Object[] args) {
		engine.trackEvent(event, args);
	}
	
	public void dispatchStrings(int event, String[] args) {
		engine.trackStringEvent(event, args);
	}
	
	
	public void pause() {
		engine.onPause();
	}
	
	public void resume() {
		engine.onResume();
	}
}
