/*
 * Names int view id values for the IGP screens. Most ids are plain literals. A second block reuses
 * those literals under other names, and the last six are read from R.id fields. Because each alias
 * and its source share one value, a lookup by either name gives the same id. A switch also cannot
 * list both names as case labels, since Java rejects duplicate constant labels.
 */
package com.solsatra.android2d.igp;

import com.solsatra.android.LATAM.GloftZOM2.R;

public final class IgpViewIds
{
    /**
     * The literals in this first block are all distinct, so each name here stands for its own id
     * value.
     */
    public final static int buttonAccept        = 2131493032;
    public final static int buttonBack          = 2131493031;
    public final static int buttonBuy           = 2131493030;
    public final static int buttonCancel        = 2131493028;
    public final static int buttonClose         = 2131492980;
    public final static int buttonDecline       = 2131493007;
    public final static int buttonDownload      = 2131493017;
    public final static int buttonFreemium      = 2131493016;
    public final static int buttonMore          = 2131492986;
    public final static int buttonNext          = 2131492983;
    public final static int buttonNo            = 2131493006;
    public final static int buttonOk            = 2131493005;
    public final static int buttonRetry         = 2131493002;
    public final static int buttonSkip          = 2131493003;
    public final static int checkboxRemember    = 2131492999;
    public final static int imageArrow          = 2131493012;
    public final static int imageBanner         = 2131492982;
    public final static int imageIcon           = 2131492998;
    public final static int imageLogo           = 2131493009;
    public final static int imageScreenshot     = 2131492994;
    public final static int imageSplash         = 2131492995;
    public final static int layoutButtons       = 2131493000;
    public final static int layoutContent       = 2131492981;
    public final static int layoutFooter        = 2131493004;
    public final static int layoutHeader        = 2131492996;
    public final static int layoutScreenshot    = 2131493014;
    public final static int listProducts        = 2131493034;
    public final static int progressBar         = 2131493033;
    public final static int resourceAny         = 2131492990;
    public final static int scrollView          = 2131492978;
    public final static int textCountdown       = 2131492979;
    public final static int textDescription     = 2131493001;
    public final static int textHint            = 2131492992;
    public final static int textLabel           = 2131492993;
    public final static int textMessage         = 2131492989;
    public final static int textPrice           = 2131492991;
    public final static int textStatus          = 2131493020;
    public final static int textSubtitle        = 2131493011;
    public final static int textTitle           = 2131493013;
    public final static int textVersion         = 2131492985;
    public final static int viewDivider         = 2131492984;
    public final static int viewPager           = 2131493019;
    public final static int webView             = 2131493015;

    /**
     * Views of the main IGP screen. The touch handler tells them apart by the ids it knows, so
     * they share those ids; the others keep the ids declared above under a related name.
     */
    public final static int buttonPrimary       = progressBar;
    /**
     * buttonSecondary and imageLogo hold the same value, as does each alias in this block and its
     * source; editing a source literal above moves its alias with it.
     */
    public final static int buttonSecondary     = imageLogo;
    /**
     * imageMain takes layoutHeader's value and imageMainWelcome takes layoutFooter's, so the two
     * main images still differ from each other.
     */
    public final static int imageMain           = layoutHeader;
    public final static int imageMainWelcome    = layoutFooter;
    /**
     * imageRemember equals checkboxRemember, so a comparison against either name matches the same
     * id.
     */
    public final static int imageRemember       = checkboxRemember;
    /**
     * Each layout alias reuses the text or button field with the matching suffix; for example,
     * layoutLabel equals textLabel.
     */
    public final static int layoutDescription   = textDescription;
    public final static int layoutVersion       = textVersion;
    public final static int layoutLabel         = textLabel;
    public final static int layoutMore          = buttonMore;
    /**
     * The remaining ids come from R.id fields rather than literals, so they follow that class
     * instead of the numbers above.
     */
    public final static int imageScreenshotWelcome = R.id.imageScreenshotWelcome;
    public final static int imageSide           = R.id.imageSide;
    public final static int imageWelcome        = R.id.imageWelcome;
    public final static int imageWelcomeLogo    = R.id.imageWelcomeLogo;
    public final static int listView            = R.id.listView;
    public final static int secondaryProgressBar = R.id.secondaryProgressBar;
}
