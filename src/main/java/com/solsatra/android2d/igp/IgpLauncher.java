/*
 * Entry point for the promotion screen. showLoading decides whether the IGPLoading activity should
 * start, using a run counter stored in preferences under "NumRunGame" and the static
 * MidletActivity.promotionRuns. The other methods forward the language tag, the suppression flag
 * and the availability check to IGP and IgpUtil.
 */
package com.solsatra.android2d.igp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solsatra.android.wrapper.WrapperUtils;
import javax.microedition.midlet.MidletActivity;

public class IgpLauncher
{
  private static boolean firstLaunch = true;
  private static boolean hasWelcomePage = false;

  /**
   * Resolves the language index before storing the tag, then runs the same decision path as a
   * direct showLoading call.
   */
  public static void launchIgp(String language, boolean isPortrait, boolean welcomePage)
  {
    int languageIndex = getLanguageIndex(language);
    IGP.setUserTag(language);
    showLoading(languageIndex, isPortrait, welcomePage);
  }

  /**
   * IGP.closing is also checked by ItemClickListener and ScreenshotClickListener, so suppression
   * makes them ignore clicks.
   */
  public static void setSuppressed(boolean suppressed)
  {
    IGP.closing = suppressed;
  }

  public static void showLoading(int languageIndex, boolean isPortrait, boolean welcomePage)
  {
    int defaultLanguage = 0;
    hasWelcomePage = welcomePage;
    int showIgp;
    if (welcomePage)
    {
      // With a welcome page, nothing is counted or shown once MidletActivity.promotionRuns is no longer -1.
      if (MidletActivity.promotionRuns != -1)
        return;
      // The run counter persists across launches; each decision below reads it, increments it, and
      // may reset it back to firstTimes.
      SharedPreferences preferences = WrapperUtils.getActivity().getPreferences(0);
      int runCount = preferences.getInt("NumRunGame", 0);
      if (MidletActivity.promotionRuns == -1)
      {
        SharedPreferences.Editor editor = preferences.edit();
        IgpUtil.setOverlayDisabled(false);
        int firstTimes = IgpUtil.getFirstTimesWelcomeDisplay();
        // A pending restart lowers a counter that has passed firstTimes back to firstTimes before
        // this run is counted.
        if (IgpUtil.isRestartDisplayPending())
        {
          if (runCount > firstTimes)
          {
            editor.putInt("NumRunGame", firstTimes);
            editor.commit();
            runCount = firstTimes;
          }
          IgpUtil.clearRestartDisplay();
        }
        // The incremented count is committed before the decision, so a run counts even when
        // nothing is shown.
        int newRunCount = runCount + 1;
        editor.putInt("NumRunGame", newRunCount);
        editor.commit();
        int welcomeCount = IgpUtil.getWelcomeDisplayCount();
        // When a positive welcome count is set but the run is still within the first firstTimes
        // runs, the negative-count rule below decides.
        if ((welcomeCount > 0) && (newRunCount <= firstTimes))
          welcomeCount = -1;
        if (welcomeCount >= 0)
        {
          // A welcome count of zero never shows the page.
          if (welcomeCount == 0)
            showIgp = 0;
          else if (welcomeCount <= 0)
            showIgp = 0;
          else
          {
            int interstitialCount = IgpUtil.getInterstitialDisplayCount();
            int blankCount = IgpUtil.getBlankDisplayCount();
            // With interstitials, with firstTimes F=2, interstitialCount I=1, welcomeCount W=2 and
            // blankCount B=1: run 3 disables the overlay and shows nothing, runs 4 and 5 show, and
            // run 6 shows nothing and resets the counter to 2, so the next run is 3 again.
            if (interstitialCount > 0)
            {
              if ((newRunCount > firstTimes) && (newRunCount <= firstTimes + interstitialCount))
              {
                IgpUtil.setOverlayDisabled(true);
                showIgp = 0;
              }
              else if ((newRunCount > firstTimes + interstitialCount) && (newRunCount <= firstTimes + interstitialCount + welcomeCount))
                showIgp = 1;
              else
                showIgp = 0;
              // restart the display cycle once all phases have passed
              if (newRunCount >= welcomeCount + (interstitialCount + firstTimes) + blankCount)
              {
                editor.putInt("NumRunGame", firstTimes);
                editor.commit();
              }
            }
            else if (newRunCount < welcomeCount + firstTimes)
              showIgp = 0;
            else if (newRunCount > firstTimes)
            {
              editor.putInt("NumRunGame", firstTimes);
              editor.commit();
              showIgp = 1;
            }
            else
              showIgp = 1;
          }
        }
        else if (((newRunCount - firstTimes < 3) || (newRunCount < firstTimes)) && (newRunCount != firstTimes))
          showIgp = 0;
        else
        {
          if (newRunCount > firstTimes)
          {
            editor.putInt("NumRunGame", firstTimes);
            editor.commit();
          }
          showIgp = 1;
        }
        // A shown page sets MidletActivity.promotionRuns to 0. Otherwise it becomes 1 below.
        if (showIgp != 0)
          MidletActivity.promotionRuns = 0;
      }
      else
        showIgp = 1;
    }
    else
      showIgp = 1;
    if (MidletActivity.promotionRuns == -1)
      MidletActivity.promotionRuns = 1;
    // Nothing is launched when freemium is enabled, even if the decision was to show.
    if ((showIgp == 1) && (!IgpUtil.isFreemiumEnabled()))
    {
      IgpUtil.noOp();
      // A negative language index falls back to 0.
      int language = languageIndex >= 0 ? languageIndex : defaultLanguage;
      Intent intent = new Intent();
      intent.setClassName(WrapperUtils.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("language", language);
      intent.putExtra("isPortrait", isPortrait);
      intent.putExtra("hasWelcomePage", welcomePage);
      WrapperUtils.getContext().startActivity(intent);
    }
  }

  /**
   * A null tag maps to index 0; any other tag is looked up by IGP.findLocaleIndex.
   */
  public static int getLanguageIndex(String language)
  {
    return language == null ? 0 : IGP.findLocaleIndex(language);
  }

  public static void setLanguage(String language)
  {
    IGP.setUserTag(language);
  }

  public static boolean isAvailable()
  {
    return IgpUtil.updateMixState();
  }
}
