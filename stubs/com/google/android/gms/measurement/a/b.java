/* Stand-in for com.google.android.gms.measurement.a.b, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the parameters of an
 * event record. Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.os.Bundle;

public class b {
    final Bundle params;

    b(Bundle params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
