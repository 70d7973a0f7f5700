/*
 * Saved view state that carries the marquee position and the needsScroll flag across view
 * recreation, written after the superclass state.
 */
package com.solsatra.android2d.igp;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class TextScrollerState extends View.BaseSavedState
{
	public float position = 0;
	public boolean needsScroll = false;
	
	TextScrollerState(Parcel in)
	{
		super(in);

		// Fields must be read in the order writeToParcel writes them: a one-element boolean array,
		// then the float. The array length must match what was written.
		boolean[] array = new boolean[1];
		
		in.readBooleanArray(array);
		
		if(array.length > 0)
		{
			this.needsScroll = array[0];
		}

		this.position = in.readFloat();	
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{	
		super.writeToParcel(out, flags);
		
		boolean[] array = {this.needsScroll}; 
		
		out.writeBooleanArray(array);
		out.writeFloat(this.position);
	}

	/**
	 * Android uses this creator to rebuild the state from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new TextScrollerStateCreator();
	
	TextScrollerState(Parcelable superState)
	{
		super(superState);
	}	
}
