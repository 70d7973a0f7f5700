/*
 * Runs the same dispatch as MultiTouchHandler, but decodes the action and the pointer index by
 * hand from the packed bits that getAction returns.
 */
package javax.microedition.canvas;

import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * For SDK 5 to 7, which lack getActionMasked and getActionIndex: the action and the pointer index
 * are taken from the action's bits.
 */
class MultiTouchHandlerLegacy extends MultiTouchHandler {

	MultiTouchHandlerLegacy(GameCanvas canvas, Method setCurrentPointer) {
		super(canvas, setCurrentPointer);
	}

	@Override
	int actionOf(MotionEvent event) {
		return event.getAction() & MotionEvent.ACTION_MASK;
	}

	@Override
	int pointerIndexOf(MotionEvent event) {
		// The index sits in the second byte: an action of 0x0105 is pointer-down (5) for pointer
		// index 1.
		return (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	}
}
