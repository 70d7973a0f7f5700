/*
 * Reads the WebView user-agent string into DeviceInfo2.userAgent; DeviceInfo2.init posts it to the
 * UI thread, where the WebView is created.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.webkit.WebView;

class UserAgentLoader implements Runnable
{
	final DeviceInfo2 host;
	
	UserAgentLoader(DeviceInfo2 info)
	{
		host = info;
	}
	
	public void run()
	{
		// A single WebView is created on first use and reused on later runs.
		if (DeviceInfo2.webView == null) {
        	DeviceInfo2.webView = new WebView(AppUtils.getContext());
        }
        DeviceInfo2.userAgent = DeviceInfo2.webView.getSettings().getUserAgentString();
	}
}
