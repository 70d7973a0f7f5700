/*
 * Both fields are static, so one setting applies to every canvas in the process.
 */
package javax.microedition.canvas;

/**
 * Holds the action GameCanvas runs after every drawn frame, and the switch that stops it.
 */
public class RedirectDeniedKeyListener {
	public static boolean skipRedirect = false;
	public static Runnable redirectAction = null;
}
