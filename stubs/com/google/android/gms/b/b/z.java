/* Stand-in for com.google.android.gms.b.b.z, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the callbacks a client hands to
 * the service broker. Only the members the files call. */
package com.google.android.gms.b.b;

final class z {
    final v client;
    final int sequence;

    z(v client, int sequence) {
        this.client = client;
        this.sequence = sequence;
    }
}
