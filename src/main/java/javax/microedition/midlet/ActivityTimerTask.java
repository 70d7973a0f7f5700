/*
 * Timer task that calls onTimerTick on its MidletActivity each time the timer fires; reset has an
 * empty body.
 */
package javax.microedition.midlet;

import java.util.TimerTask;

public class ActivityTimerTask extends TimerTask {

	final MidletActivity activity;
	
	public ActivityTimerTask(MidletActivity midletactivity) {
		activity = midletactivity;
	}
	
    @Override
    public void run()
    {
    	activity.onTimerTick();
    }

    public void reset()
    {
    }
}
