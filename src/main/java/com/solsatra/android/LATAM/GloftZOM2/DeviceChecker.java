/*
 * Decides whether the running device is on the supported list and, if not, shows a dialog whose
 * every exit route closes the game. The lists are comma-separated strings read from Start, where
 * the i-th model pairs with the i-th manufacturer.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.AlertDialog;
import android.os.Build;

public class DeviceChecker {

	static String supportedModels = "";
	static String supportedManufacturers = "";
	
	public static boolean isDeviceSupported() { 	
	    

        // Copied on each call; showUnsupportedDialog reads supportedModels, so it shows an empty
        // list if run before this method.
        supportedModels=Start.supportedModelList;
        supportedManufacturers=Start.supportedManufacturerList;	    
	   
		boolean isSupported = false;
		
		String[] models = supportedModels.split(",");
		String[] manufactures = supportedManufacturers.split(",");
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		
		AppUtils.debug("GameInstaller", "------------- Build.MANUFACTURER: " + manufacturer + " -----------------");
		AppUtils.debug("GameInstaller", "------------- Build.MODEL: " + model + " -----------------");
		AppUtils.debug("GameInstaller", "------------- supportedManufactures: " + supportedManufacturers + " -----------------");
		AppUtils.debug("GameInstaller", "------------- supportedModels: " + supportedModels + " -----------------");

		
		// Entries past the shorter list have no partner and are ignored; matching trims each entry
		// but is case-sensitive against the Build values.
		int length = Math.min(models.length, manufactures.length);		
		
		for ( int i=0; i < length; ++i)
		{
			if ( models[i].trim().equals(model) && manufactures[i].trim().equals(manufacturer) )
			{
				isSupported = true;
				break;
			}
		}
		
	    if ( !isSupported )
	    {
	    	showUnsupportedDialog();	    	
	    }		
		return isSupported;
	}
	
	public static void showUnsupportedDialog()
	{
		String message = Start.instance.getResources().getString(R.string.HEP_DEVICE_INVALID);		
		// The raw comma list replaces the placeholder as it stands, spaces included.
		message = message.replace("(DEVICE_NAMES)", supportedModels);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Start.instance)
		        .setMessage(message)
		        .setOnKeyListener(new ExitOnKeyListener())
		    	.setCancelable(false)
		    	.setOnCancelListener(new ExitOnCancelListener())
		        .setNeutralButton(Start.instance.getResources().getString(R.string.COMMAND_OK), new ExitOnClickListener());		
		
		builder.create().show();
	}
}
