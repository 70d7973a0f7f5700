/*
 * Timer task that moves its work onto the UI thread by handing itself to a UiRunnerThread.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.TimerTask;

public class OwnerHolder extends TimerTask
{
	 SmsModel model;
   
	@Override
	public void run()
	{
		
		AppUtils.trace("SMSDemoTimerTask: run() begin");
		Start.instance.runOnUiThread(new UiRunnerThread (this));
		AppUtils.trace("SMSDemoTimerTask: run() end");
	}    
}
