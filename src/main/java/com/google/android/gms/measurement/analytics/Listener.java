/*
 * Callbacks for a whole batch or for one timestamped event, which returns a boolean.
 */
package com.google.android.gms.measurement.analytics;

import com.google.android.gms.proto.BatchMessage;
import com.google.android.gms.proto.EventMessage;

interface Listener {

  void deliver(BatchMessage msg);

  boolean handle(long timeNowMs, EventMessage msg);
}
