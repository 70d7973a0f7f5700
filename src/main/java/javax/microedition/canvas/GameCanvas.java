/*
 * Bridges a game's drawing and input to an Android view. The constructor records the instance and
 * sizes a static back buffer from the display, or from setBufferSize. onDraw lets the subclass
 * draw into that buffer and then copies it, scaled and offset, onto the view canvas. Key and touch
 * events go to handlers that are created on first use and chosen by SDK level. Window focus
 * changes are queued as Booleans in eventQueue, and a RepaintLoop thread turns them into pause and
 * resume calls and sets pendingRedraw, which decides whether onDraw draws. Size setters take
 * effect the next time refreshScreenSize runs, in the constructor or in onSizeChange.
 */
package javax.microedition.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.solsatra.android.wrapper.WrapperUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.microedition.midlet.MidletActivity;

public abstract class GameCanvas extends GraphicsBase {

	/**
	 * Shared off-screen image that onDraw draws into; refreshScreenSize rebuilds it when its size
	 * no longer matches screenWidth and screenHeight.
	 */
	private static GameImage backBuffer;
	private static boolean scaled;
	/**
	 * Null draws the buffer unfiltered; setBitmapFiltering creates a Paint with bitmap filtering
	 * on.
	 */
	private static Paint paint = null;
	private static boolean hasBufferSize = false;
	private static int bufferWidth = 0;
	private static int bufferHeight = 0;
	public static GameCanvas instance = null;
	public static boolean useBackBuffer = true;
	static long unusedLong = 0;
	static int unusedOne = 1;
	static int unusedZero = 0;
	/**
	 * 0 stops drawing unless forceRedraw is set. RepaintLoop sets it to 1 on resume, and onDraw
	 * moves it from 1 to 2 without calling onGameDraw, so game drawing starts again on the second
	 * frame after a resume.
	 */
	public static int pendingRedraw = 0;
	/**
	 * Written by createTouchHandler from the game's Pointer_GetNumPointers, or 1 when that lookup
	 * fails.
	 */
	public static int pointerCount = 1;
	public static boolean useGLLib = false;

	/**
	 * -1 means unknown, and getWidth and getHeight then fall back to the view's own size.
	 */
	static int screenWidth = -1;
	static int screenHeight = -1;
	/**
	 * Used by onDraw only after setScale has set scaled.
	 */
	static float scaleX = 1.f;
	static float scaleY = 1.f;
	static int offsetX = 0;
	static int offsetY = 0;
	/**
	 * Codes the game receives for the Android back and menu keys, which can be changed with
	 * setBackKeyCode and setMenuKeyCode.
	 */
	static int backKeyCode = -7;
	static int menuKeyCode = -8;
	/**
	 * When false, KeyEventHandler passes no keys to the game except back and menu.
	 */
	static boolean forwardKeys = true;

	/**
	 * Set by setBufferSize so that refreshScreenSize keeps the given size instead of reading the
	 * display.
	 */
	private static boolean hasScreenSize = false;

	private boolean glInitialized = false;
	/**
	 * Reflective SetAndroidCanvas handle, found on the first initNativeLib call and reused for
	 * each later frame.
	 */
	private Method canvasSetter = null;
	/**
	 * Last focus state accepted by onGameInterrupt, used to drop repeated notifications.
	 */
	boolean hasFocus = false;

	RedirectKeyListener touchHandler;
	ExplainKeyListener keyHandler;

	/*
	 * Auxs for Repaint Loop
	 */
	public boolean repaintRunning = false;
	/**
	 * Focus changes (true gained, false lost), added under this list's lock by onGameInterrupt and
	 * consumed in order by RepaintLoop.
	 */
	public ArrayList eventQueue = new ArrayList();	

	public GameCanvas() {
		instance = this;

		refreshScreenSize();
	}

	/**
	 * Reads the display size unless setBufferSize has fixed it, then makes sure backBuffer exists
	 * at the right size. With setBufferOrigin called, the buffer takes bufferWidth by bufferHeight
	 * instead. If no positive size is known and no buffer exists yet, useBackBuffer is turned off,
	 * and onDraw then draws straight onto the view canvas.
	 */
	private void refreshScreenSize() {
		int w = 0;
		int h = 0;

		Context context = WrapperUtils.getContext();

		if (context != null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				if (display != null) {
					if (!hasScreenSize) {
						w = display.getWidth();
						h = display.getHeight();

						screenWidth = w;
						screenHeight = h;
					}
					String message = "orientation: "
							+ display.getOrientation();
				} else {
					String message = "Can't detect screen size. display is null!!! Using default: "
							+ screenWidth + "x" + screenHeight;
				}
			} else {
				String message = "Can't detect screen size. windowManager is null!!! Using default: "
						+ screenWidth + "x" + screenHeight;
			}
		} else {
			String message = "Can't detect screen size. context is null!!! Using default: "
					+ screenWidth + "x" + screenHeight;
		}

		if (useBackBuffer) {
			if (backBuffer == null || screenWidth != backBuffer.getWidth()
					|| screenHeight != backBuffer.getHeight()) {

				if (screenWidth > 0 && screenHeight > 0) {
					String message = "Creating buffer " + screenWidth
							+ ", " + screenHeight;
					if (backBuffer != null) {
						// The old bitmap is recycled before it is replaced, which frees its pixel
						// memory at once.
						backBuffer.bitmap.recycle();
						backBuffer.bitmap = null;
						backBuffer = null;
					}
					if (hasBufferSize) {
						backBuffer = GameImage.createEmptyBitmap(bufferWidth,
								bufferHeight);
					} else {
						backBuffer = GameImage.createEmptyBitmap(screenWidth,
								screenHeight);
					}
				} else {
					if (backBuffer == null) {
						String message = "Can not Creating buffer " + screenWidth + ", "
								+ screenHeight
								+ " ==> Not USE_BACKBUFFER";
						useBackBuffer = false;
					}
				}
			}
		}
	}
	
	private void startRepaintThread() {
		new Thread(new RepaintLoop(this)).start();
	}

	/**
	 * Offsets are given in screen pixels and divided by the scale, because onDraw scales the
	 * canvas before drawing at offsetX and offsetY. For example, x=100 with scaleX=2 gives
	 * offsetX=50, which lands at 100 on screen. setScale must come first, or the division uses the
	 * old scale.
	 */
	public static void setBufferOrigin(int x, int y, int w, int h) {
		x /= scaleX;
		y /= scaleY;
		offsetX = x;
		offsetY = y;
		bufferWidth = w;
		bufferHeight = h;
		hasBufferSize = true;
	}
	
	public static void setBitmapFiltering(boolean bValue) {
		if(bValue) {
			if(paint==null) {
				paint = new Paint();
				paint.setFilterBitmap(true);
			}
		}else
			paint = null;
	}
	
	public static void setForwardKeys(boolean forward) {
		forwardKeys = forward;
	}
	
	/**
	 * Fixes screenWidth and screenHeight, which getWidth and getHeight then report and
	 * refreshScreenSize uses for the buffer instead of the display size.
	 */
	public static void setBufferSize(int w, int h) {
		hasScreenSize = true;
		screenWidth = w;
		screenHeight = h;
	}

	public static void setBackKeyCode(int backKey) {
		backKeyCode = backKey;
	}

	public static void setMenuKeyCode(int menuKey) {
		menuKeyCode = menuKey;
	}

	public static void setScale(float scaleX, float scaleY) {
		GameCanvas.scaleX = scaleX;
		GameCanvas.scaleY = scaleY;
		GameCanvas.scaled = true;
	}

	/**
	 * Finds Pointer_GetNumPointers and Pointer_SetCurrentPointer by reflection on the subclass, or
	 * on a GLLib class when useGLLib is set, and reads the pointer count. Any failure sets the
	 * count to 1. A single-touch handler is returned when the count is 1, when the setter is
	 * missing, or when the SDK level is below 5. Below 8 the legacy multi-touch handler is used,
	 * and otherwise MultiTouchHandler.
	 */
	public RedirectKeyListener createTouchHandler() {

		Method pointer_SetCurrentPointer = null;
		Method pointer_GetNumPointers = null;

		try {
			Class cls = this.getClass();
			if (useGLLib) {
				cls = this.getClass();
				if (com.solsatra.android.wrapper.AppInfo.legacyGLLib
						|| com.solsatra.android.wrapper.AppInfo.altGLLib) {
					cls = Class
							.forName("javax.microedition.lcdui.GLLibInstances");
				} else {
					cls = Class.forName(cls.getPackage().getName() + ".GLLib");
				}
			}

			pointer_GetNumPointers = cls
					.getDeclaredMethod("Pointer_GetNumPointers");
			if (!pointer_GetNumPointers.isAccessible()) {
				pointer_GetNumPointers.setAccessible(true);
			}

			pointer_SetCurrentPointer = cls.getDeclaredMethod(
					"Pointer_SetCurrentPointer", int.class);
			if (!pointer_SetCurrentPointer.isAccessible()) {
				pointer_SetCurrentPointer.setAccessible(true);
			}

			pointerCount = (Integer) pointer_GetNumPointers.invoke(this);
		} catch (Exception e) {
			String errorMessage = "Exception get num pointer:" + e.toString();
			pointerCount = 1;
		}

		String countMessage = "Num pointer:" + pointerCount;

		if (pointerCount != 1) {
			if (pointer_SetCurrentPointer != null) {
				// Build.VERSION.SDK holds the API level as a string.
				int ver = Integer.parseInt(Build.VERSION.SDK);
				if (ver < 5) {
					return new SingleTouchHandler(this);
				} else if (ver < 8) {
					return new MultiTouchHandlerLegacy(
							this, pointer_SetCurrentPointer);
				} else {
					return new MultiTouchHandler(this,
							pointer_SetCurrentPointer);
				}
			}
		}

		return new SingleTouchHandler(this);
	}

	public ExplainKeyListener createKeyHandler() {
		final int ver = Integer.parseInt(Build.VERSION.SDK);
		if (ver < 5) {
			return new KeyEventHandler(this);
		} else {
			return new KeyEventHandlerModern(this);
		}
	}

	/**
	 * RepaintLoop calls this from its own thread when the game resumes.
	 */
	public final void requestRepaint() {
		postInvalidate();
	}

	protected abstract void onGameDraw(Graphics g);

	public final void onReady() {

	}

	@Override
	protected void onSizeChanged(int w, int h) {

	}

	public boolean handlePointer(float x, float y) {
		return false;
	}

	public void onFocusChanged(boolean gainFocus) {

	}
	
	@Override
	public void onWindowFocus(boolean gainFocus){
		
	}

	protected void onKeyPressed(int keyCode) {

	}

	protected void onKeyReleased(int keyCode) {

	}
	
	protected void onKeyRepeated(int keyCode){
		
	}

	@Override
	public int getHeight() {
		return screenHeight == -1 ? super.getHeight() : screenHeight;
	}

	@Override
	public int getWidth() {
		return screenWidth == -1 ? super.getWidth() : screenWidth;
	}

	/**
	 * Reads the screen size again and rebuilds the buffer, then swaps width and height when they
	 * go against the configured orientation. For example, 480x800 under sensorLandscape is passed
	 * on as 800x480.
	 */
	@Override
	public void onSizeChange(final int w, final int h) {
		String sizeMessage = "Canvas.onSizeChange: " + w + ", " + h;
		refreshScreenSize();
		int w_r, h_r;
		if (com.solsatra.android.wrapper.AppInfo.screenOrientation
				.compareTo("sensorLandscape") == 0 && w < h) {
			w_r = h;
			h_r = w;
		} else if (com.solsatra.android.wrapper.AppInfo.screenOrientation
				.compareTo("portrait") == 0 && w > h) {
			w_r = h;
			h_r = w;
		} else {
			w_r = w;
			h_r = h;
		}
		
		String orientationMessage = "Canvas.onSizeChange: " + w_r + ", " + h_r
				+ " orientation:" + com.solsatra.android.wrapper.AppInfo.screenOrientation;
		
		onSizeChanged(w_r, h_r);
	}

	/**
	 * Skips the frame while the activity is destroyed, or when nothing is pending and no forced
	 * redraw is asked for. Otherwise it binds GLLib to the target canvas, lets the game draw, and
	 * copies the buffer at the offsets. save and restore keep the scale from carrying over into
	 * later drawing on the view canvas.
	 */
	@Override
	protected void onDraw(Canvas c) {

		if (MidletActivity.destroyed || (pendingRedraw == 0 && 
				!MidletActivity.forceRedraw))
			return;

		if (!useBackBuffer) {
			initNativeLib(c);
			onGameDraw(new Graphics(c));
		} else {
			Graphics g = backBuffer.getGraphics();
			initNativeLib(g.canvas);
			if(MidletActivity.forceRedraw){
				onGameDraw(g);
			}else {
				if (pendingRedraw == 1) {
					pendingRedraw++;
				}else if (pendingRedraw != 0) {
					onGameDraw(g);
				}
			}

			if (scaled) {
				c.save();
				c.scale(scaleX, scaleY);
			}
			if(backBuffer!= null && backBuffer.bitmap != null) c.drawBitmap(backBuffer.bitmap, offsetX, offsetY, paint);

			if (scaled) {
				c.restore();
			}
			// Resets the clip to the whole buffer so that a clip left by this frame does not limit
			// the next one.
			g.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
		}
		
		// The redirect action runs after every frame that is drawn, unless skipRedirect is set.
		if (!RedirectDeniedKeyListener.skipRedirect && RedirectDeniedKeyListener.redirectAction != null) {
			RedirectDeniedKeyListener.redirectAction.run();
		}
	}
	
	/**
	 * Queues a focus change and makes sure a RepaintLoop is running to apply it, dropping a
	 * notification that matches the last accepted state. The change is queued before the skip
	 * checks, so a skipped change stays in the queue for the next loop. hasFocus is updated only
	 * when the change is not skipped.
	 */
	@Override
	public void onGameInterrupt(final int gameState, final boolean hasFocus){
		
		String interruptMessage = "onGameInterrupt from:" + gameState +
				" and hasWindowFocus:" + hasFocus;
		if(this.hasFocus == hasFocus)
		{
			String ignoredMessage = "Canvas.onGameInterrupt IGNORED twice!: " + hasFocus;
			return;
		}

		
		synchronized (eventQueue) {
			eventQueue.add(new Boolean(hasFocus));
		}
		
		if(MidletActivity.gameInterruptDisabled 
				|| (!hasFocus && MidletActivity.skipFocusLost)
				|| (hasFocus && MidletActivity.skipFocusGained)
				|| (hasFocus && WrapperUtils.ignoreFocusLoss)) {

			return;
		}

		if(!repaintRunning)
		{
			// Only one loop is started at a time; the loop clears this flag when it finds the
			// queue empty.
			repaintRunning = true;
			startRepaintThread();
		}

		this.hasFocus= hasFocus;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		if (keyHandler == null) {
			keyHandler = createKeyHandler();
		}

		return keyHandler.onKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchHandler == null) {
			touchHandler = createTouchHandler();
		}

		return touchHandler.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean b) {
		
		String focusMessage = "Canvas.onWindowFocusChanged: " + b;
		
		onGameInterrupt(0, b);
	}

	public void onGamePaused() {
	}

	public void onGameResumed() {
	}

	protected void onPointerPressed(int x, int y) {
	}

	protected void onPointerDragged(int x, int y) {
	}

	protected void onPointerReleased(int x, int y) {
	}	

	/**
	 * Does nothing unless useGLLib is set. The first call looks up the static SetAndroidCanvas on
	 * the subclass package's GLLib class, with the canvas's runtime class as the parameter type,
	 * and passes it the canvas. Because glInitialized is set before the attempt, a failed lookup
	 * is never retried. Later calls pass on the current canvas, which may be the back buffer's
	 * canvas or the view's.
	 */
	public void initNativeLib(Canvas c) {
		if (!useGLLib) {
			return;
		}

		// Initializing the GLLIB instance or Bind the canvas.
		if (!glInitialized) {
			glInitialized = true;
			try {

				String pckg = this.getClass().getPackage().getName();
				String packageMessage = "InitGLLIb: "
						+ "Class Package Name: " + pckg;
				pckg += ".GLLib";

				String searchMessage = "InitGLLIb: "
						+ "GLLib Search Name: " + pckg;

				canvasSetter = Class.forName(pckg).getDeclaredMethod(
						"SetAndroidCanvas", c.getClass());
				if (!canvasSetter.isAccessible()) {
					canvasSetter.setAccessible(true);
				}
				canvasSetter.invoke(null, c);
			} catch (Exception e) {
				String errorMessage = "InitGLLIb: " + "Exception: "
						+ e;
			}
		} else {
			// Update the GLLIB instance with the latest canvas
			if (canvasSetter != null) {
				try {
					canvasSetter.invoke(null, c);
				} catch (Exception e) {
					String errorMessage = "InitGLLIb: "
							+ "Calling SetAndroidCanvas had exception: "
							+ e;
				}
			}
		}
	}
}
