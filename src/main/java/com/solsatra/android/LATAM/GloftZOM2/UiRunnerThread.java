/*
 * Thread that logs a line and then calls showMessage on the model of the OwnerHolder given at
 * construction.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class UiRunnerThread extends Thread {
	
	final OwnerHolder model;

	UiRunnerThread(OwnerHolder owner) {
		
		model = owner;
	}
	
	public void run() 
	{
		AppUtils.e("runOnUiThread(): run()");
		model.model.showMessage();
	}		
	
	
}
