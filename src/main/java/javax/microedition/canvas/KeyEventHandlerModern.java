/*
 * Maps the view's key events to the canvas's key calls. Menu and back become GameCanvas's static
 * menu and back codes and are consumed; every other key goes through toJ2meKey.
 */
package javax.microedition.canvas;

import android.view.KeyEvent;

/**
 * Like KeyEventHandler, but the keys other than menu and back reach the game as J2ME key codes:
 * the D-pad as -1 up, -2 down, -3 left, -4 right and -5 fire, and keys that type a character
 * (digits, '*', '#') as that character.
 */
class KeyEventHandlerModern implements ExplainKeyListener {

	final GameCanvas canvas;

	KeyEventHandlerModern(GameCanvas canvas) {
		this.canvas = canvas;
	}

	static int toJ2meKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		}
		// KEYCODE_5 gives the character '5' (53); a key that types no character falls back to its
		// raw Android key code.
		int c = event.getUnicodeChar();
		return c != 0 ? c : event.getKeyCode();
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int code;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			code = GameCanvas.menuKeyCode;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			code = GameCanvas.backKeyCode;
		} else {
			// As in KeyEventHandler, other keys are forwarded only while forwardKeys is set, and
			// are left to the system as well.
			if (GameCanvas.forwardKeys) {
				send(event, toJ2meKey(event));
			}
			return false;
		}
		send(event, code);
		return true;
	}

	private void send(KeyEvent event, int code) {
		// A down with repeat count 0 is a press, each further down while the key is held is a
		// repeat, and an up is a release; any other action is ignored.
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0) {
				canvas.onKeyPressed(code);
			} else {
				canvas.onKeyRepeated(code);
			}
		} else if (action == KeyEvent.ACTION_UP) {
			canvas.onKeyReleased(code);
		}
	}
}
