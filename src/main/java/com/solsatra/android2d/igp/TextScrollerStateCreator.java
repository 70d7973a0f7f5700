/*
 * The platform calls it while unparcelling: each parcel is read by TextScrollerState's own parcel
 * constructor, and newArray gives typed arrays of the requested size.
 */
package com.solsatra.android2d.igp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved scroll state of an IGPTextViewScroller from a parcel.
 */
class TextScrollerStateCreator implements Parcelable.Creator
{
	public TextScrollerState createFromParcel(Parcel in)
	{
		return new TextScrollerState(in);
	}

	public TextScrollerState[] newArray(int size)
	{
		return new TextScrollerState[size];
	}
}
