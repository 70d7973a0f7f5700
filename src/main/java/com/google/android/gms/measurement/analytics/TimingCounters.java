/*
 * Plain holder of three package-visible millisecond fields, with no methods.
 */
package com.google.android.gms.measurement.analytics;

public class TimingCounters {
  long startMillis;
  long endMillis;
  long lastMillis;
}
