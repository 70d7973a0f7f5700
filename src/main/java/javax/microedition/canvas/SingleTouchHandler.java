/*
 * Reports a single pointer's touches to the canvas, converting each point with GameCanvas's static
 * scale and offset. MultiTouchHandler uses the same static converters.
 */
package javax.microedition.canvas;

import android.view.MotionEvent;

/**
 * One pointer: screen coordinates go back through the drawing scale and offset to back buffer
 * coordinates, so with scale 2 and no offset, a touch at 40,20 presses 20,10.
 */
class SingleTouchHandler implements RedirectKeyListener {

	final GameCanvas canvas;

	SingleTouchHandler(GameCanvas canvas) {
		this.canvas = canvas;
	}

	static int toCanvasX(float x) {
		// Divides first, truncates toward zero and then subtracts the offset: x 45 at scale 2 with
		// offset 3 gives 22 - 3 = 19.
		return (int) (x / GameCanvas.scaleX) - GameCanvas.offsetX;
	}

	static int toCanvasY(float y) {
		return (int) (y / GameCanvas.scaleY) - GameCanvas.offsetY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = toCanvasX(event.getX());
		int y = toCanvasY(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canvas.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			canvas.onPointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			canvas.onPointerReleased(x, y);
			break;
		}
		return true;
	}
}
