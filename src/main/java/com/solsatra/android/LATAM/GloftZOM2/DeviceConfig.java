package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Public static mutable fields; any class can replace these values at runtime.
 */
public class DeviceConfig
{
	// list of device codes
	public static String[] codes = {"1146", "1146", "1146"};
	
	// standard deviceSpec string
	public static String deviceSpec = "resolution|320240 chipset|MT6253 touch|1";
    
    // empty constructor
    public DeviceConfig()
    {
        super();
    }

}
