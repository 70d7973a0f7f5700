/*
 * Gives the screenshot's two buttons pressed and released backgrounds, and runs their actions on
 * release. Masking the action with 0xFF gives the standard MotionEvent codes: 0 for down and 1 for
 * up. On release, the action runs only if the raw pointer is still inside the view; for the price
 * view the footer layout is checked instead. The close view calls closeScreen; the price and web
 * views call handleGameAction.
 */
package com.solsatra.android2d.igp;

import android.view.MotionEvent;
import android.view.View;

class ScreenshotTouchListener
  implements View.OnTouchListener
{
  final IGPScreenshot screenshot;

  ScreenshotTouchListener(IGPScreenshot screenshot)
  {
    this.screenshot = screenshot;
  }

  private void handleClick(int viewId)
  {
    if (viewId == IgpViewIds.textMessage)
      this.screenshot.closeScreen();
    else if ((viewId == IgpViewIds.textPrice) || (viewId == IgpViewIds.webView))
      this.screenshot.handleGameAction();
  }

  private void setPressedState(int viewId, boolean pressed)
  {
    if (viewId == IgpViewIds.textMessage)
    {
      if (pressed)
        this.screenshot.leftButton.setBackgroundResource(IgpDrawableIds.drawableIgpButton);
      else
        this.screenshot.leftButton.setBackgroundResource(IgpDrawableIds.drawableIgpBanner);
    }
    else if ((viewId == IgpViewIds.textPrice) || (viewId == IgpViewIds.webView))
    {
      if (pressed)
        this.screenshot.rightButton.setBackgroundResource(IgpDrawableIds.drawableIgpLogoSmall);
      else
        this.screenshot.rightButton.setBackgroundResource(IgpDrawableIds.drawableIgpIcon);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int id = view.getId();
    switch (0xFF & event.getAction())
    {
    case 0:
      setPressedState(id, true);
      break;
    case 1:
      setPressedState(id, false);
      if (IGP.containsPoint(event.getRawX(), event.getRawY(), id == IgpViewIds.textPrice ? this.screenshot.footerLayout : view))
        handleClick(id);
      break;
    default:
      break;
    }
    // Returning false leaves the view's own touch handling to run as well.
    return false;
  }
}
