/* Stand-in for com.google.android.gms.analytics.b.ay, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the interface d
 * implements (used as a type only). Only the members the files call. */
package com.google.android.gms.analytics.b;

public interface ay {
}
