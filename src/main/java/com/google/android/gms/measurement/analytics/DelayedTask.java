package com.google.android.gms.measurement.analytics;

import android.os.Handler;

import com.google.android.gms.measurement.a.cb;

/**
 * Schedules run() for delayed execution through a handler on the main looper.
 *
 */
abstract class DelayedTask {

  final cb services;
  boolean enabled;
  private final Runnable runnable;
  private static volatile Handler mainHandler;
  volatile long scheduledAt;

  public abstract void run();

  DelayedTask(cb services) {
    com.google.android.gms.b.b.av.l(services);
    this.services = services;
    enabled = true;
    runnable = new TaskRunnable(this);
  }

  /**
   * Lazily creates one handler shared by all tasks, double-checked under the class lock; the
   * volatile field makes the published handler visible to other threads.
   */
  private Handler getHandler() {
    if (mainHandler != null) {
      return mainHandler;
    } else {
      synchronized (DelayedTask.class) {
        if (mainHandler == null) {
          mainHandler = new Handler(services.getContext().getMainLooper());
        }
        return mainHandler;
      }
    }
  }

  /**
   * Cancels scheduled execution of run.
   *
   */
  public void cancel() {
    // Zero means not scheduled; isScheduled and TaskRunnable rely on this sentinel.
    scheduledAt = 0;
    getHandler().removeCallbacks(runnable);
  }

  /**
   * Cancels any previous scheduling and scheudles the task with the delay.
   *
   * @param delay delay in milliseconds from the current time to schedule the next execution of the
   *        runnable.
   */
  public void schedule(long delay) {
    // Cancelling first means at most one pending post per task, so rescheduling replaces the
    // earlier delay.
    cancel();
    // A negative delay leaves the task cancelled and unscheduled.
    if (delay >= 0) {
      scheduledAt = services.xy().currentTimeMillis();
      if (!getHandler().postDelayed(runnable, delay)) {
        services.CD().Et().o("Failed to schedule delayed post. time", delay);
      }
    }
  }

  /**
   * Returns true if the task is currently scheduled, false otherwise.
   */
  public boolean isScheduled() {
    return this.scheduledAt != 0;
  }
}
