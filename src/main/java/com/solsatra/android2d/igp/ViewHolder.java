/*
 * Holds the child views of one list row, which GameListAdapter.getView finds and fills. getView
 * calls clear as its last step, so after that the holder in each row's tag has null fields.
 */
package com.solsatra.android2d.igp;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder
{
  public LinearLayout rowLayout;
  public ImageView secondaryThumbnail;
  public IGPTextViewScroller textScroller;
  public ImageView thumbnail;
  public TextView titleView;
  public ImageView badgeView;
  final GameListAdapter adapter;

  ViewHolder(GameListAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void clear()
  {
    this.rowLayout = null;
    this.thumbnail = null;
    this.secondaryThumbnail = null;
    this.titleView = null;
    this.textScroller = null;
    this.badgeView = null;
  }
}
