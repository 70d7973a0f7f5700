/*
 * Background runnable that drains GameCanvas.eventQueue, turning each queued focus state into a
 * resume or a pause of the game. It exits when it finds the queue empty, after clearing
 * repaintRunning under the queue's lock so that onGameInterrupt starts a new loop.
 */
package javax.microedition.canvas;

import javax.microedition.midlet.MidletActivity;

class RepaintLoop implements Runnable {

	final GameCanvas canvas;

	RepaintLoop(GameCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void run() {
		GameCanvas canvas = this.canvas;
		while (true) {
			synchronized (canvas.eventQueue) {
				if (canvas.eventQueue.size() == 0) {
					canvas.repaintRunning = false;
					break;
				}
			}
			// Reads the head outside the lock; onGameInterrupt only appends, and only this loop
			// removes entries.
			boolean event = (Boolean) canvas.eventQueue.get(0);

			if (event) {
				// While the game is locked, a focus gain is left at the head and checked again
				// every 300 ms.
				if (MidletActivity.isLocked()) {
					try {
						// while the game is locked -> sleep
						Thread.sleep(300);
					} catch (Exception e) {
					}
				} else {
					MidletActivity.lifecycleListener.notifyResumed();
					canvas.onGameResumed();
					canvas.requestRepaint();
					GameCanvas.pendingRedraw = 1;
					canvas.eventQueue.remove(0);
					// If the newest entry matches the one just handled, the whole backlog is
					// dropped. For example, [true, false, true] leaves [false, true] after the
					// first entry; the last entry is true, so the queue is cleared and the game
					// stays resumed.
					if (canvas.eventQueue.size() > 0
							&& ((Boolean) canvas.eventQueue
									.get(canvas.eventQueue.size() - 1))
									.booleanValue() == event) {
						canvas.eventQueue.clear();
					}
				}
			}else{
				canvas.onGamePaused();
				MidletActivity.lifecycleListener.notifyPaused();
				GameCanvas.pendingRedraw = 0;
				canvas.eventQueue.remove(0);
				if (canvas.eventQueue.size() > 0
						&& ((Boolean) canvas.eventQueue
								.get(canvas.eventQueue.size() - 1))
								.booleanValue() == event) {
					canvas.eventQueue.clear();
				}
			}
		}
	}
}
