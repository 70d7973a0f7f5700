/*
 * Gives the promotion screen's views a pressed look and click behaviour built from raw touch
 * events. On press and release, onTouch swaps images or backgrounds through setButtonPressed. On
 * release it hit-tests the finger position before dispatchClick acts. A click either closes the
 * screen through finishIgp or opens the current URL in a browser.
 */
package com.solsatra.android2d.igp;

import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener
{

	final IGP	owner;

	TouchHandler(IGP igp)
	{
		owner = igp;
	}

	private void dispatchClick(int clickedViewId)
	{
		// Nothing happens once IGP.closing is set, so releases during shutdown neither close again
		// nor open a URL.
		if (!IGP.closing)
		{
			if (clickedViewId == IgpViewIds.imageLogo)
			{
				owner.finishIgp();
			}
			else if (clickedViewId == IgpViewIds.progressBar || clickedViewId == IgpViewIds.scrollView)
			{
				owner.finishIgp();
			}
			else if ((clickedViewId == IgpViewIds.layoutHeader || clickedViewId == IgpViewIds.layoutFooter) && IGP.hasUrlOperator)
			{
				IgpUtil.openUrlInBrowser(owner, IGP.getUrl(IGP.totalCount));
			}
		}
	}

	private void setButtonPressed(int viewId, boolean pressed)
	{
		if ((viewId == IgpViewIds.layoutHeader || viewId == IgpViewIds.layoutFooter) && IGP.hasUrlOperator)
		{
			if (pressed)
			{
				// A null bitmap leaves the current image in place.
				if (IGP.footerBitmap != null)
					owner.imageMain.setImageBitmap(IGP.footerBitmap);
			}
			else if (IGP.mainBitmap != null)
				owner.imageMain.setImageBitmap(IGP.mainBitmap);
		}
		else if (viewId == IgpViewIds.imageLogo)
		{
			if (pressed)
				owner.buttonSecondary.setBackgroundResource(IgpDrawableIds.drawableIgpButton);
			else
				owner.buttonSecondary.setBackgroundResource(IgpDrawableIds.drawableIgpBanner);
		}
		else if (viewId == IgpViewIds.progressBar || viewId == IgpViewIds.scrollView)
		{
			if (pressed)
				owner.buttonPrimary.setBackgroundResource(IgpDrawableIds.drawableIgpFrame);
			else
				owner.buttonPrimary.setBackgroundResource(IgpDrawableIds.drawableIgpSplash);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean isDown = true;
		int touchedViewId = view.getId();
		// Masking with 255 drops the pointer index bits and leaves the plain action code.
		switch (event.getAction() & 255)
		{
			case 0: // ACTION_DOWN
				// Returning true for the press is what makes Android deliver the later release to
				// this listener.
				setButtonPressed(touchedViewId, true);
				break;

			case 1: // ACTION_UP
				setButtonPressed(touchedViewId, false);
				// A touch on progressBar is hit-tested against the bounds of buttonPrimary rather
				// than its own.
				View clickTarget = touchedViewId == IgpViewIds.progressBar ? owner.buttonPrimary
																			: view;
				if (IGP.containsPoint(event.getRawX(), event.getRawY(), clickTarget))
					dispatchClick(touchedViewId);
				// falls through: the release is not reported as consumed

			default:
				isDown = false;
				break;
		}
		return isDown;
	}
}
