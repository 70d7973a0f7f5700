/* Stand-in for com.google.android.gms.proto.EventMessage, a missing class of an outside analytics
 * library (no registry serves that library): a measurement event (used as a type only). Only the
 * members the files call. */
package com.google.android.gms.proto;

public class EventMessage {
}
