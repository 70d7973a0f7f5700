/*
 * Fails an HttpRequestTask after a delay: scheduleAfter starts a Timer running a fresh
 * TimeoutTimer for the same task, which cancels it and marks it failed and idle.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer extends TimerTask {

	 private Timer timer;
	 private HttpRequestTask target;

	public TimeoutTimer(HttpRequestTask requestTask)
	 {
		target = requestTask;
	 }

	 public void scheduleAfter (long time) {
		 this.timer = new Timer();
		 this.timer.schedule(new TimeoutTimer (target), time);
	 }

	 @Override
	 public void run() {
		 this.target.cancel();
		 this.target.failed = true;
		 this.target.inProgress = false;
		 this.target = null;
	 }

	 /**
	  * Needs scheduleAfter first, since timer is null until then.
	  */
	 public void stop ()
	 {
		 timer.cancel();
	 }
}
