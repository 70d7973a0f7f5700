/*
 * Runnable that calls SmsModel.startGameLayout when run.
 */
package com.solsatra.android.LATAM.GloftZOM2;

final class BtOkRunnable implements Runnable
{ 
	  @Override
	  public void run()
	   {
	    SmsModel.startGameLayout();
	   }
}
