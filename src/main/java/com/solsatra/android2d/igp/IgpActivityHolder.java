/*
 * Exposes one static Activity slot, currentActivity, which starts as null.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;

public class IgpActivityHolder extends Activity
{
  public static Activity currentActivity = null;
}
