/*
 * Turns Android key events into the game's press, repeat and release calls on GameCanvas; it is
 * used below SDK level 5. Menu and back are remapped to menuKeyCode and backKeyCode and always
 * reported as handled. Other keys keep their Android code, reach the game only while forwardKeys
 * is set, and return false so the platform still processes them.
 */
package javax.microedition.canvas;

import android.view.KeyEvent;

class KeyEventHandler implements ExplainKeyListener {

	final GameCanvas canvas;

	KeyEventHandler(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * A down event with repeat count 0 is a press and a higher count is a repeat; actions other
	 * than down and up are ignored.
	 */
	@Override
	public boolean onKeyEvent(KeyEvent event) {
	
		boolean explain = true;
		
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					canvas.onKeyPressed(GameCanvas.menuKeyCode);
				} else {
					canvas.onKeyRepeated(GameCanvas.menuKeyCode);
				}
			} else if(action == KeyEvent.ACTION_UP) {
				canvas.onKeyReleased(GameCanvas.menuKeyCode);
			}
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					canvas.onKeyPressed(GameCanvas.backKeyCode);
				} else {
					canvas.onKeyRepeated(GameCanvas.backKeyCode);
				}
			} else if(action == KeyEvent.ACTION_UP) {
				canvas.onKeyReleased(GameCanvas.backKeyCode);
			}
		} else {
			if(GameCanvas.forwardKeys) {
				int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						canvas.onKeyPressed(keyCode);
					} else {
						canvas.onKeyRepeated(keyCode);
					}
				} else if(action == KeyEvent.ACTION_UP) {
					canvas.onKeyReleased(keyCode);
				}
			}
			
			explain = false;
		}
		
		return explain;
		
	}
}
