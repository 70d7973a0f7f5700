/*
 * Tests GameCanvas drawing, scaling and input, and Graphics clipping under translation, with
 * native graphics so that bitmaps hold real pixels. The first test sets the static scale, buffer
 * origin and buffer size, shows a Square through Display and waits for the repaint thread to ask
 * for a redraw. It then draws the view into a 200x100 bitmap and checks that keys and touches
 * arrive in game values and coordinates. The second test draws straight onto a bitmap with
 * Graphics.
 */
package javax.microedition.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.J2meTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MidletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCanvasTest {

	public static class Midlet extends MidletActivity {
		@Override
		protected void startApp() {
		}

		@Override
		protected void pauseApp() {
		}

		@Override
		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * Draws a red 10x10 square at the top left and records the keys and pointer events it gets.
	 */
	static class Square extends GameCanvas {
		/**
		 * Each event is recorded as a string, in arrival order, so one list comparison checks both
		 * the values and their order.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		protected void onGameDraw(Graphics g) {
			g.setColor(0xFF0000);
			g.fillRect(0, 0, 10, 10);
		}

		@Override
		protected void onKeyPressed(int keyCode) {
			events.add("press " + keyCode);
		}

		@Override
		protected void onKeyReleased(int keyCode) {
			events.add("release " + keyCode);
		}

		@Override
		protected void onPointerPressed(int x, int y) {
			events.add("down " + x + "," + y);
		}

		@Override
		protected void onPointerDragged(int x, int y) {
			events.add("drag " + x + "," + y);
		}

		@Override
		protected void onPointerReleased(int x, int y) {
			events.add("up " + x + "," + y);
		}
	}

	private static void press(MidletActivity midlet, int keyCode) {
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static void touch(GameView view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void canvasIsDrawnScaledAndGetsKeysAndTouches() throws Exception {
		ActivityController<Midlet> controller = Robolectric.buildActivity(Midlet.class).setup();
		Midlet midlet = controller.get();
		// As MultiScreenLauncher.launchGame sets them for a 100x50 canvas on a 200x100 screen.
		GameCanvas.setScale(2f, 2f);
		GameCanvas.setBufferOrigin(0, 0, 100, 50);
		GameCanvas.setBufferSize(100, 50);
		Square square = new Square();
		Display display = Display.getDisplay(midlet);
		display.setCurrent(square);
		assertSame(square, display.getCurrent());

		// Drawing starts once the window has the focus (RepaintLoop, on its own thread).
		controller.windowFocusChanged(true);
		// Waits up to 500 × 10 ms for the repaint loop to request a frame.
		for (int i = 0; i < 500 && GameCanvas.pendingRedraw == 0; i++) {
			Thread.sleep(10);
		}
		// 200x100 is the 100x50 canvas at scale 2.
		Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		square.view.draw(new Canvas(screen));
		// The first frame after the focus shows the buffer as it was; the game draws from the next.
		assertNotEquals(Color.RED, screen.getPixel(5, 5));
		square.view.draw(new Canvas(screen));
		// (19,19) is the last pixel inside the scaled 20x20 square, and (21,21) is outside it.
		assertEquals(Color.RED, screen.getPixel(19, 19));
		assertNotEquals(Color.RED, screen.getPixel(21, 21));

		press(midlet, KeyEvent.KEYCODE_BACK);
		press(midlet, KeyEvent.KEYCODE_MENU);
		press(midlet, KeyEvent.KEYCODE_DPAD_LEFT);
		press(midlet, KeyEvent.KEYCODE_5);
		// At scale 2 the screen point (40,20) becomes game point (20,10), and (60,30) becomes
		// (30,15).
		touch(square.view, MotionEvent.ACTION_DOWN, 40, 20);
		touch(square.view, MotionEvent.ACTION_MOVE, 60, 30);
		touch(square.view, MotionEvent.ACTION_UP, 60, 30);
		// Back, menu and left arrive as -7, -8 and -3, and the digit 5 as 53, its character code.
		assertEquals(Arrays.asList("press -7", "release -7", "press -8", "release -8", "press -3", "release -3",
				"press 53", "release 53", "down 20,10", "drag 30,15", "up 30,15"), square.events);
	}

	@Test
	public void setClipLimitsDrawingWhereTheTranslationPutsIt() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		g.translate(10, 10);
		// With the translation at 10, the clip covers bitmap pixels 10 to 19, so the 30x30 fill,
		// which would reach 10 to 39, is cut to that square: (15,15) is red and (25,25) stays 0.
		g.setClip(0, 0, 10, 10);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 30, 30);
		assertEquals(Color.RED, bitmap.getPixel(15, 15));
		assertEquals(0, bitmap.getPixel(25, 25));
		// A second clip after a further translate replaces the first, and the translation stays.
		g.translate(10, 10);
		// The translation is now 20, so the clip covers pixels 20 to 24: (22,22) turns blue, while
		// (27,27) lies outside both fills and stays 0.
		g.setClip(0, 0, 5, 5);
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 20, 20);
		assertEquals(Color.BLUE, bitmap.getPixel(22, 22));
		assertEquals(0, bitmap.getPixel(27, 27));
	}
}
