/*
 * Posts the loading stage to the progress bar on the IGPLoading screen, on a scale of 0 to 11; it
 * does nothing when the bar is null.
 */
package com.solsatra.android2d.igp;

class ProgressUpdater2
  implements Runnable
{
  final IGPLoading loading;

  ProgressUpdater2(IGPLoading loading)
  {
    this.loading = loading;
  }

  @Override
  public void run()
  {
    int i = IGPLoading.stage;
    if (this.loading.progressBar != null)
    {
      this.loading.progressBar.setMax(11);
      this.loading.progressBar.setProgress(i);
    }
  }
}
