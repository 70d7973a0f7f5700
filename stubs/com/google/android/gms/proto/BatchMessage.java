/* Stand-in for com.google.android.gms.proto.BatchMessage, a missing class of an outside analytics
 * library (no registry serves that library): a batch of measurement events (used as a type only).
 * Only the members the files call. */
package com.google.android.gms.proto;

public class BatchMessage {
}
