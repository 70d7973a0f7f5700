/*
 * Starts an SMS purchase when the buy arrow is tapped on a type 1 screenshot.
 * IGPScreenshot.created guards against reentry during the call. The purchase also requires a
 * current game, no installed product while sound is enabled, and no closing or finishing state.
 */
package com.solsatra.android2d.igp;

import android.view.View;

import com.solsatra.android.LATAM.GloftZOM2.SMS;

class ScreenshotClickListener
  implements View.OnClickListener
{
  final IGPScreenshot screenshot;

  ScreenshotClickListener(IGPScreenshot screenshot)
  {
    this.screenshot = screenshot;
  }

  @Override
  public void onClick(View view)
  {
    if ((!IGPScreenshot.created) && (this.screenshot.gameType == 1))
    {
      IGPScreenshot.created = true;
      if ((view.getId() == IgpViewIds.imageArrow) && (IGPScreenshot.currentGame != null)
          && ((!IgpConfig.soundEnabled) || (!IgpUtil.isAnyProductInstalled(IGPScreenshot.currentGame)))
          && (!IGP.closing) && (!IGPScreenshot.finishing) && (!this.screenshot.isFinishing()))
        SMS.buyIGP("com.solsatra.android2d.igp.IGPScreenshot", IGPScreenshot.currentGame.getName());
      IGPScreenshot.created = false;
    }
  }
}
