/*
 * Groups layout id constants: seven are fixed literals, and two are read from R.layout.igp_main
 * rather than written out.
 */
package com.solsatra.android2d.igp;

import com.solsatra.android.LATAM.GloftZOM2.R;

public final class IgpLayoutIds
{
    public final static int layoutAdsInterstitial   = 2130903085;
    public final static int layoutBlank             = 2130903086;
    public final static int layoutDownload          = 2130903087;
    public final static int layoutFreemium          = 2130903090;
    public final static int layoutLoading           = 2130903092;
    public final static int layoutScreenshot        = 2130903093;
    public final static int layoutWelcome           = 2130903094;
    /**
     * Both orientation fields take the same igp_main value, so picking a layout by orientation
     * through these fields yields the same id.
     */
    public final static int portraitLayout          = R.layout.igp_main;
    public final static int landscapeLayout         = R.layout.igp_main;
}
