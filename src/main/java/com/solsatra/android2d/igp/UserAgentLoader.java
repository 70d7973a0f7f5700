package com.solsatra.android2d.igp;

import android.content.Context;
import android.webkit.WebView;

/**
 * Fills IGP.defaultLabel with a WebView user agent string only when it is empty. The mix request
 * later sends it as its User-Agent header.
 */
class UserAgentLoader
  implements Runnable
{
  final IGPLoading loading;
  final Context context;

  UserAgentLoader(IGPLoading loading, Context context)
  {
    this.loading = loading;
    this.context = context;
  }

  @Override
  public void run()
  {
    if ((IGP.defaultLabel == null) || (IGP.defaultLabel.equals("")))
      IGP.defaultLabel = new WebView(this.context).getSettings().getUserAgentString();
  }
}
