/*
 * Public static settings assigned once when the class loads: a confirmation endpoint and partner
 * credential fields that start empty, open for any code to overwrite.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class GameConfig2 
{

	public static String confirmationUrl;
	public static String partnerUser ;
	public static String partnerPassword ;
	public static String partnerToken ;
	public static String partnerSession ;
	public static String gameEditionKey;
    
	static
	{
	   confirmationUrl="http://confirmation.vendor.example/partners/digp/available.php";
	   partnerUser="";
	   partnerPassword="";
	   partnerToken="";
	   partnerSession="";
	 
	   gameEditionKey="";
	}
}
