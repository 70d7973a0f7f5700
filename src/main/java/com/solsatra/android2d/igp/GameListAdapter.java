/*
 * Builds each row of the product list shown by the promotion screen. For a non-null MixItem,
 * getView inflates a new row, stores a ViewHolder as its tag, and fills the row's label, typeface,
 * padding and images from the item and from static IGP state, such as the locale, strings and
 * bitmap lists. The thumbnail gets the shared ItemClickListener, which reads items and listView
 * back from this adapter to open the screenshot screen. The static clickBusy flag is shared with
 * that listener to drop overlapping clicks, and the constructor clears it for each new list.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.LATAM.GloftZOM2.SMS;

import java.util.ArrayList;

class GameListAdapter extends ArrayAdapter
{
  /**
   * Row being built by the current getView call; it is reset at the start of every call, so a null
   * item makes getView return null.
   */
  private static View currentView = null;
  /**
   * Created on the first filled row and then reused by every row of every adapter, so only the
   * first adapter's itemHeight ever takes effect.
   */
  private static AbsListView.LayoutParams itemLayoutParams = null;
  /**
   * Set and cleared by ItemClickListener.onClick around its work; a click that arrives while it is
   * true is ignored.
   */
  public static boolean clickBusy = false;
  Activity activity;
  ArrayList items;
  View.OnClickListener itemClickListener = new ItemClickListener(this);
  private int itemHeight;
  ListView listView;

  public GameListAdapter(Activity activity, int resource, ArrayList items, ListView listView, int itemHeight)
  {
    super(activity, resource, items);
    this.activity = activity;
    this.items = items;
    this.listView = listView;
    this.itemHeight = itemHeight;
    clickBusy = false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    currentView = null;
    MixItem item = (MixItem)this.items.get(position);
    ViewHolder holder;
    if (item != null)
    {
      int index = item.getIndex();
      // Every call inflates a new row and leaves convertView aside, so each row gets its own child
      // views and its own holder.
      currentView = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(IgpLayoutIds.layoutAdsInterstitial, null);
      holder = new ViewHolder(this);
      holder.rowLayout = ((LinearLayout)currentView.findViewById(IgpViewIds.imageScreenshot));
      holder.thumbnail = ((ImageView)currentView.findViewById(IgpViewIds.imageSplash));
      holder.secondaryThumbnail = ((ImageView)currentView.findViewById(IgpViewIds.imageIcon));
      holder.textScroller = ((IGPTextViewScroller)currentView.findViewById(IgpViewIds.textSubtitle));
      // Arabic text is right-aligned in the scroller.
      holder.textScroller.setRightAligned(IGP.isCurrentLanguage("AR"));
      holder.titleView = ((TextView)currentView.findViewById(IgpViewIds.textHint));
      holder.badgeView = ((ImageView)currentView.findViewById(IgpViewIds.imageBanner));
      currentView.setTag(holder);
      if (holder != null)
      {
        String label;
        // Type 1 items take the dataSlot0 string and may get a price suffix; all other types take
        // the dataSlot1 string with no price.
        if (item.getType() == 1)
        {
          label = IGP.getStringValue(IGP.dataSlot0);
          // The price is added unless sound is enabled and one of the item's products is already
          // installed.
          if ((!IgpConfig.soundEnabled) || (!IgpUtil.isAnyProductInstalled(item)))
          {
            String price = SMS.getPriceTextIGP2(item.getShortCode(), item.getName(), IGP.languageCodes[IGP.selectedLocaleIndex]);
            if ((price != null) && (!price.equals("")))
            {
              // Parentheses are replaced by spaces, then trimmed and upper-cased, before one pair
              // is added back: a price of "(1.99 usd)" yields " (1.99 USD)".
              String suffix = " (" + price.replace('(', ' ').replace(')', ' ').trim().toUpperCase() + ")";
              label = label + suffix;
            }
          }
        }
        else
          label = IGP.getStringValue(IGP.dataSlot1);
        // While IGP.startFlag is set, the row shows a fixed resource string in place of the
        // computed label.
        if (IGP.startFlag)
        {
          String blockedText = this.activity.getResources().getString(IgpResourceIds.resourceIdLabel);
          holder.textScroller.setText(blockedText);
        }
        else if (label != null)
          holder.textScroller.setText(label);
        // The custom Arabic typeface is applied only below Honeycomb, and only when one has been
        // loaded.
        if ((IGP.isCurrentLanguage("AR")) && (!IGP.hasHoneycomb()))
        {
          Typeface typeface = IGP.getTypeface();
          if (typeface != null)
            holder.textScroller.setTypeface(typeface);
        }
        // Thai text outside the base layout shrinks the title by 5 px from its current size, for
        // example from 30 px to 25 px.
        if ((IGP.isCurrentLanguage("TH")) && (!IGP.usesBaseLayout))
          holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, -5.0F + holder.titleView.getTextSize());
        holder.textScroller.setPadding(10, 0, 0, 0);
        holder.thumbnail.setOnClickListener(this.itemClickListener);
        // The default height of 168 is kept on large screens. A small screen with a bitmap for
        // this index uses that bitmap's raw pixel height instead.
        int imageHeight = 168;
        if ((IGP.itemImages != null) && (index < IGP.itemImages.size()) && (IGP.itemImages.get(index) != null))
        {
          int scaledHeight = (int)(((Bitmap)IGP.itemImages.get(index)).getHeight() / IGP.density);
          int scaledWidth = (int)(((Bitmap)IGP.itemImages.get(index)).getWidth() / IGP.density);
          if (IGP.isLargeScreen())
          {
            if (!IGP.usesBaseLayout)
            {
              // On large screens outside the base layout, each filled row sets the list width to
              // 636 again.
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.listView.getLayoutParams();
              if (layoutParams != null)
              {
                layoutParams.width = 636;
                this.listView.setLayoutParams(layoutParams);
                this.listView.requestLayout();
              }
            }
          }
          else
            imageHeight = ((Bitmap)IGP.itemImages.get(index)).getHeight();
        }
        if (IGP.freemiumLayout)
          currentView.setPadding(0, 0, 0, 3);
        else
          currentView.setPadding(0, 0, 0, 0);
        if (itemLayoutParams == null)
          itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight);
        if (itemLayoutParams != null)
          holder.rowLayout.setLayoutParams(itemLayoutParams);
        if (IGP.headerBitmap != null)
          holder.badgeView.setImageBitmap(IGP.headerBitmap);
        // Images are set only when the index is inside the list and its entry is not null;
        // otherwise the view keeps whatever the layout supplies.
        if ((IGP.itemImages != null) && (index < IGP.itemImages.size()) && (IGP.itemImages.get(index) != null))
          holder.thumbnail.setImageBitmap(IgpUtil.prepareBitmap(this.activity, (Bitmap)IGP.itemImages.get(index), imageHeight));
        if ((IGP.promoBitmaps != null) && (index < IGP.promoBitmaps.size()) && (IGP.promoBitmaps.get(index) != null))
          holder.secondaryThumbnail.setImageBitmap(IgpUtil.prepareBitmap(this.activity, (Bitmap)IGP.promoBitmaps.get(index), imageHeight));
        holder.textScroller.setSelected(true);
      }
    }
    else
      holder = null;
    // The row stays tagged with this holder, but after clear its view fields read null.
    if (holder != null)
      holder.clear();
    return currentView;
  }
}
