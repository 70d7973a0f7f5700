/*
 * A TextView that draws its own text in white and, when that text is wider than the space
 * available, animates it as a marquee using two ScrollLane objects that take turns. init measures
 * the text and estimates the width, then configures both lanes. The first onDraw recomputes the
 * width from the laid-out view and its right margin. After that, each frame either draws the text
 * once in place or advances both lanes and calls invalidate to request the next frame. The lane
 * position and needsScroll survive view recreation through TextScrollerState.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class IGPTextViewScroller extends TextView
{
	float textWidth = 0;	
	float viewWidth = 0;
	public boolean needsScroll = false;
	Paint paint = null;
	String text = "";
	boolean firstDraw = true;
	/**
	 * Pixels an active lane moves per frame; also the tolerance around viewWidth used to detect
	 * the pause point.
	 */
	int scrollStep = 1;
	/**
	 * Milliseconds a lane holds at the pause point before moving on.
	 */
	long pauseDuration = 3000;
	boolean rightAligned = true;
	
	
	/**
	 * Set from the right layout margin on the first draw; it is still 0 during init, so the width
	 * estimated in init ignores it.
	 */
	private float margin = 0;
	
	ScrollLane primaryLane = null;
	ScrollLane secondaryLane = null;		
	float density = 1;
		
	public IGPTextViewScroller(Context context) 
	{
		super(context);
		
		init(context);
	}

	public IGPTextViewScroller(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init(context);
	}

	public IGPTextViewScroller(Context context, AttributeSet attrs, int defStyle)	
	{
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	final void drawText(Canvas canvas,	float x,	float y)
	{
		canvas.drawText(text, x, y, paint);
	}
	
	public void setRightAligned(boolean isRightAligned)
	{
		rightAligned = isRightAligned;
	}
	
	public void init(Context context)	
	{
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		density= context.getResources().getDisplayMetrics().density;
			
		paint = this.getPaint();
		paint.setARGB(255, 255, 255, 255);
		
		text = this.getText().toString();
		textWidth = paint.measureText(text);
	
		viewWidth = this.getWidth() - margin;
		// Before layout, getWidth returns 0, so the display width serves as an estimate until
		// onDraw corrects it.
		if (viewWidth == 0 && windowManager != null)
		{
			viewWidth = windowManager.getDefaultDisplay().getWidth() - margin;
		}
		
		if (textWidth > viewWidth)
		{
			needsScroll= true;

		}
		
		float textHeight = this.getTextSize();
		float baseline = this.getPaddingTop() + textHeight;
		
		primaryLane = new ScrollLane(this);		
		// rightAligned is still its default true here, because setRightAligned cannot run before
		// the constructor. The primary lane starts active at the pause position viewWidth, and the
		// secondary lane starts inactive at 0 until markLoopDone switches it on.
		primaryLane.configure(rightAligned ? 0 : viewWidth, viewWidth, baseline, true);	
			
		secondaryLane = new ScrollLane(this);		
		secondaryLane.configure(0, rightAligned ? 0 : viewWidth, baseline, false);				
	}
	
	@Override
	public void onDraw(Canvas canvas)	
	{
		if (firstDraw)
		{
			// Requires MarginLayoutParams; the integer division means a right margin of 40 gives
			// 6.
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) getLayoutParams();			
			margin = margins.rightMargin / 6;
		
			viewWidth = this.getWidth() - margin;		
			
			primaryLane.offsetX = rightAligned ? 0 : viewWidth;
			primaryLane.position = viewWidth;			
			
			secondaryLane.offsetX = rightAligned ? 0 : viewWidth;
			secondaryLane.position = 0;
							
			if (textWidth > viewWidth)
			{
				needsScroll= true;
			}	
			else
			{
				needsScroll= false;
			}
					
			firstDraw = false;
		}
		
		
		// Set on every frame because both drawing paths place text according to this alignment.
		this.paint.setTextAlign(rightAligned ?  Paint.Align.RIGHT : Paint.Align.LEFT );
		
		if (!needsScroll)
		{
			primaryLane.drawStatic(canvas, margin);
		}
		else
		{			
			primaryLane.drawScrolling(canvas);
			secondaryLane.drawScrolling(canvas);
					
			// Requests another frame straight away, which keeps the marquee moving for as long as
			// scrolling is needed.
			invalidate();
		}
	}
	
	@Override public void onRestoreInstanceState(Parcelable state) 
	{
	    if (!(state instanceof TextScrollerState)) 
	    {
	        super.onRestoreInstanceState(state);
	        return;
	    }
	    
	    TextScrollerState savedState = (TextScrollerState) state;
	    
	    super.onRestoreInstanceState(savedState.getSuperState());		   
	    
	    // The saved position goes to the primary lane if it is active, otherwise to the secondary
	    // lane, mirroring onSaveInstanceState.
	    if (primaryLane != null && primaryLane.active)
	    {
	    	primaryLane.position = savedState.position;
	    }
	    else
	    {
	    	if (secondaryLane != null && secondaryLane.active)
	    	{
	    		secondaryLane.position = savedState.position;
	    	}
	    }
		
		needsScroll = savedState.needsScroll;
	}
	 
	
	@Override public Parcelable onSaveInstanceState() 
	{
	    Parcelable superState = super.onSaveInstanceState();
	    
	    TextScrollerState savedState = new TextScrollerState(superState);
	    
	    if (primaryLane != null && primaryLane.active)
	    {
	    	savedState.position = primaryLane.position;
	    }
	    else
	    {
	    	if (secondaryLane != null && secondaryLane.active)
	    	{
	    		savedState.position = secondaryLane.position;
	    	}
	    }

		savedState.needsScroll = needsScroll;
	    
	    return savedState;
	}

	/**
	 * Overloads rather than overrides TextView.setText, so only the string this view draws itself
	 * changes and the base TextView text stays as it was.
	 */
	public void setText(String p_text)
	{
		text = p_text;
		textWidth = paint.measureText(text);
		
		if (textWidth > viewWidth)
		{
			needsScroll= true;
		}
		else
		{
			needsScroll= false;		
		}
		
		primaryLane.offsetX = rightAligned ? 0 : viewWidth;
		primaryLane.position = viewWidth;
		primaryLane.baseline = this.getTextSize() + this.getPaddingTop();
		// markLoopDone activates both lanes; the secondary lane is then switched off, so only the
		// primary lane restarts from the pause point.
		primaryLane.markLoopDone();
			
		secondaryLane.deactivate();	
		
		invalidate();
	}
}
