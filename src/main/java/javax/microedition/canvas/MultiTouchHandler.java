/*
 * Turns multi-pointer touch events into the canvas's pointer calls, telling the game which pointer
 * each call is about through the reflected method first. actionOf and pointerIndexOf read the
 * action and the index of the pointer that changed, and a subclass overrides them for older SDKs.
 * Every event is reported as consumed.
 */
package javax.microedition.canvas;

import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Several pointers: before each pointer call, the game is told which pointer it is about through
 * its Pointer_SetCurrentPointer method. A move reports every pointer that is down.
 */
class MultiTouchHandler implements RedirectKeyListener {

	final GameCanvas canvas;
	final Method setCurrentPointer;

	MultiTouchHandler(GameCanvas canvas, Method setCurrentPointer) {
		this.canvas = canvas;
		this.setCurrentPointer = setCurrentPointer;
	}

	int actionOf(MotionEvent event) {
		return event.getActionMasked();
	}

	int pointerIndexOf(MotionEvent event) {
		return event.getActionIndex();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = actionOf(event);
		try {
			if (action == MotionEvent.ACTION_MOVE) {
				// A move event does not say which pointer moved, so every pointer that is down
				// gets a drag call under its own id.
				for (int i = 0; i < event.getPointerCount(); i++) {
					setCurrentPointer.invoke(canvas, event.getPointerId(i));
					canvas.onPointerDragged(SingleTouchHandler.toCanvasX(event.getX(i)),
							SingleTouchHandler.toCanvasY(event.getY(i)));
				}
			} else {
				// Down, pointer-down, up, pointer-up and cancel concern only the one pointer at
				// the action index.
				int i = pointerIndexOf(event);
				setCurrentPointer.invoke(canvas, event.getPointerId(i));
				int x = SingleTouchHandler.toCanvasX(event.getX(i));
				int y = SingleTouchHandler.toCanvasY(event.getY(i));
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
					canvas.onPointerPressed(x, y);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					canvas.onPointerReleased(x, y);
				}
			}
		} catch (Exception e) {
			String errorMessage = "Pointer_SetCurrentPointer failed: " + e;
		}
		return true;
	}
}
