/*
 * One copy of the marquee text, with its own horizontal position, baseline and active flag. It
 * reads the shared text, paint, widths and timing from its parent IGPTextViewScroller, which owns
 * two lanes. Each drawScrolling call draws the text and then advances the position: the lane waits
 * pauseDuration at viewWidth, then moves scrollStep per frame. Once this copy is far enough out of
 * view it wakes the other lane through markLoopDone, and it deactivates itself once it has fully
 * passed.
 */
package com.solsatra.android2d.igp;

import android.graphics.Canvas;

class ScrollLane
{
	final IGPTextViewScroller scroller;
	
	float position = 0;
	float baseline = 0;
	float offsetX = 0;
	boolean active = false;
	private long pauseStartTime = 0;
	
	ScrollLane(IGPTextViewScroller parent)
	{
		scroller = parent;
	}
	
	void configure(float p_position, float p_offsetX, float p_baseline, boolean p_active)
	{
		position = p_position;
		offsetX = p_offsetX;
		baseline = p_baseline;
		active = p_active;
		pauseStartTime = 0;
	}
	
	void drawStatic(Canvas canvas, float fillX)
	{
		canvas.drawText(
				scroller.text,
				(float) (scroller.rightAligned ? scroller.viewWidth : fillX),
				baseline, scroller.paint);
	}

	void drawScrolling(Canvas canvas)
	{
		if (active)
		{			
			// For left alignment the position is negated, so an increasing position moves the text
			// leftward from offsetX.
			float localPos = scroller.rightAligned ? position : -position;
			
			scroller.drawText(
					canvas,
					localPos + offsetX,
					baseline);

			// For example, a viewWidth of 600 at density 2 gives 100 extra pixels of travel before
			// the text counts as hidden.
			float hideOffset = scroller.rightAligned ? scroller.viewWidth / (3 * scroller.density) : 0;
			
			// With a scrollStep of 1 and a viewWidth of 600, the pause applies while position is
			// between 599 and 601.
			if (position >= scroller.viewWidth - scroller.scrollStep
					&& position <= scroller.viewWidth + scroller.scrollStep)
			{
				// hold the text here for pauseDuration before scrolling on

				long localPauseDuration = System.currentTimeMillis();

				// A first draw restarts the pause timer, so layout changes do not shorten the
				// hold.
				if (pauseStartTime == 0 || scroller.firstDraw)
				{
					pauseStartTime = localPauseDuration;
				}
				else
				{
					if (localPauseDuration - pauseStartTime > scroller.pauseDuration)
					{
						pauseStartTime = 0;
						// Adding 5 beyond the step moves position out of the pause window, so the
						// pause is not entered again on the next frame.
						position += scroller.scrollStep + 5;
					}
				}
			}
			else if (position > scroller.textWidth + scroller.viewWidth + hideOffset)
			{
				deactivate();
			}
			else
				{
					float textFullHidden = scroller.rightAligned ? hideOffset + scroller.textWidth
							: scroller.textWidth + scroller.viewWidth / 4;

					if (position > textFullHidden)
						markLoopDone();

					position += scroller.scrollStep;
				}
		}
	}
	
	void deactivate()
	{
		active = false;
		configure(
				0,
				scroller.rightAligned ? 0 : scroller.viewWidth, baseline, active);
	}
	
	/**
	 * Activates both lanes whichever lane calls it, so the other copy starts scrolling in from its
	 * own position.
	 */
	void markLoopDone()
	{
		if (!scroller.primaryLane.active)
		{
			scroller.primaryLane.active = true;
		}

		if (!scroller.secondaryLane.active)
		{
			scroller.secondaryLane.active = true;
		}
	}
}
