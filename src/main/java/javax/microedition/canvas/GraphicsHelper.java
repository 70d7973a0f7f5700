/*
 * Creates one shared GraphicsHelper on the first getInstance call and returns that same object on
 * every later call.
 */
package javax.microedition.canvas;

/**
 * The one shared instance every Graphics keeps; it holds no state.
 */
public class GraphicsHelper {

	private static GraphicsHelper instance;

	public static GraphicsHelper getInstance() {
		if (instance == null) {
			instance = new GraphicsHelper();
		}
		return instance;
	}
}
