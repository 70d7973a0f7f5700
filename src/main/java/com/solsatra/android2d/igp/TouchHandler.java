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
		if (!IGP.isClosing)
		{
			if (clickedViewId == IgpViewIds.imageLogo)
			{
				owner.closeIgp();
			}
			else if (clickedViewId == IgpViewIds.progressBar || clickedViewId == IgpViewIds.scrollView)
			{
				owner.closeIgp();
			}
			else if ((clickedViewId == IgpViewIds.layoutHeader || clickedViewId == IgpViewIds.layoutFooter) && IGP.hasOperatorUrl)
			{
				IgpUtil.openUrlInBrowser(owner, IGP.getItemUrl(IGP.totalItemCount));
			}
		}
	}

	private void setButtonPressed(int viewId, boolean pressed)
	{
		if ((viewId == IgpViewIds.layoutHeader || viewId == IgpViewIds.layoutFooter) && IGP.hasOperatorUrl)
		{
			if (pressed)
			{
				if (IGP.bottomBitmap2 != null)
					owner.bottomImageView.setImageBitmap(IGP.bottomBitmap2);
			}
			else if (IGP.bottomBitmap != null)
				owner.bottomImageView.setImageBitmap(IGP.bottomBitmap);
		}
		else if (viewId == IgpViewIds.imageLogo)
		{
			if (pressed)
				owner.logoView.setBackgroundResource(IgpDrawableIds.drawableIgpButton);
			else
				owner.logoView.setBackgroundResource(IgpDrawableIds.drawableIgpBanner);
		}
		else if (viewId == IgpViewIds.progressBar || viewId == IgpViewIds.scrollView)
		{
			if (pressed)
				owner.progressView.setBackgroundResource(IgpDrawableIds.drawableIgpFrame);
			else
				owner.progressView.setBackgroundResource(IgpDrawableIds.drawableIgpSplash);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean isDown = true;
		int touchedViewId = view.getId();
		switch (event.getAction() & 255)
		{
			case 0: // ACTION_DOWN
				setButtonPressed(touchedViewId, true);
				break;

			case 1: // ACTION_UP
				setButtonPressed(touchedViewId, false);
				View clickTarget = touchedViewId == IgpViewIds.progressBar ? owner.progressTouchArea
																			: view;
				if (IGP.isPointInView(event.getRawX(), event.getRawY(), clickTarget))
					dispatchClick(touchedViewId);
				// falls through: the release is not reported as consumed

			default:
				isDown = false;
				break;
		}
		return isDown;
	}
}
