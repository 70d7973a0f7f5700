/*
 * Returns the analytics event configuration JSON from AnalyticsEventConfig as the client id.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class ClientIdAccessor
{
	public static String getClientId()
	{		
		return AnalyticsEventConfig.getEventConfigJson();
	}
}
