/*
 * On the main looper, run() passes itself to Dm().b. Otherwise it clears scheduledAt and runs the
 * task only if it was scheduled and is enabled.
 */
package com.google.android.gms.measurement.analytics;

import android.os.Looper;

class TaskRunnable implements Runnable {
  final DelayedTask task;

  TaskRunnable(DelayedTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.services.Dm().b(this);
      return;
    }

    boolean shouldExecute = task.isScheduled();
    task.scheduledAt = 0;
    if (shouldExecute && task.enabled) {
      task.run();
    }
  }
}
