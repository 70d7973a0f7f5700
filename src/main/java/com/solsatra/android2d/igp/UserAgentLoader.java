package com.solsatra.android2d.igp;

import android.content.Context;
import android.webkit.WebView;

/**
 * Fills IGP.defaultText with a WebView user agent string only when it is empty. The mix request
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
    if ((IGP.defaultText == null) || (IGP.defaultText.equals("")))
      IGP.defaultText = new WebView(this.context).getSettings().getUserAgentString();
  }
}
