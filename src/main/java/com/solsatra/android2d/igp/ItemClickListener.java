/*
 * Opens the screenshot screen for a tapped thumbnail. The adapter attaches this listener to each
 * row's thumbnail. onClick uses the adapter's clickBusy flag to drop overlapping clicks, then maps
 * the view to a list position. openScreenshot may first send a tracking event through Notifier,
 * then starts IGPScreenshot with the position and the item type.
 */
package com.solsatra.android2d.igp;

import android.content.Intent;
import android.view.View;

import com.solsatra.android2d.core.Notifier;

class ItemClickListener
  implements View.OnClickListener
{
  final GameListAdapter adapter;

  ItemClickListener(GameListAdapter adapter)
  {
    this.adapter = adapter;
  }

  private void openScreenshot(int position)
  {
    MixItem item = (MixItem)this.adapter.items.get(position);
    int type;
    // A null item is treated as type 0.
    if (item != null)
      type = item.getType();
    else
      type = 0;
    // Tracking runs only when vibrateEnabled is set and a Notifier instance exists.
    if (IgpConfig.vibrateEnabled)
    {
      Notifier notifier = Notifier.getInstance();
      if (notifier != null)
      {
        int action;
        if ((type == 0) && (IgpConfig.downloadEnabled))
          action = 216527;
        else
          action = 216526;
        if (action != -1)
        {
          int stateCode;
          int mixCode;
          // State and mix codes depend on item state and IGP.mixFallback only when sound is
          // enabled; otherwise both are sent as 0.
          if (IgpConfig.soundEnabled)
          {
            stateCode = item.getState() == 0 ? 234551 : 234552;
            mixCode = IGP.mixFallback ? 234550 : 234549;
          }
          else
          {
            mixCode = 0;
            stateCode = 0;
          }
          // The item index is sent one-based.
          notifier.dispatch(51909, new Object[] { Integer.valueOf(mixCode), IGP.trackingCode, item.getName(), Integer.valueOf(stateCode), Integer.valueOf(item.getIndex() + 1), Integer.valueOf(216525), Integer.valueOf(action) });
        }
      }
    }
    Intent intent = new Intent(this.adapter.activity, IGPScreenshot.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("GAME_INDEX", position);
    intent.putExtra("GAME_TYPE", type);
    this.adapter.activity.startActivity(intent);
  }

  @Override
  public void onClick(View view)
  {
    // Clicks on views other than the thumbnail, or clicks made while IGP.closing is set, still
    // pass through the busy flag but do nothing.
    if (!GameListAdapter.clickBusy)
    {
      GameListAdapter.clickBusy = true;
      if ((view.getId() == IgpViewIds.imageSplash) && (!IGP.closing))
        openScreenshot(this.adapter.listView.getPositionForView(view));
      GameListAdapter.clickBusy = false;
    }
  }
}
