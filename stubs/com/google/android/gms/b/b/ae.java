/* Stand-in for com.google.android.gms.b.b.ae, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the supervisor that binds
 * clients to their service. Only the members the files call. */
package com.google.android.gms.b.b;

import android.content.Context;
import android.content.Intent;

public class ae {
    /** The package that holds the services the clients bind to. */
    static final String SERVICES_PACKAGE = "com.google.android.gms";
    private static ae instance;
    private final Context context;

    private ae(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ae r(Context context) {
        if (instance == null) {
            instance = new ae(context);
        }
        return instance;
    }

    /** Binds the connection to the service that answers the action; false when none does. */
    public boolean a(String action, aa connection, String clientName) {
        Intent intent = new Intent(action).setPackage(SERVICES_PACKAGE);
        try {
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    public void b(String action, aa connection, String clientName) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // The bind had failed, so there is nothing to unbind.
        }
    }
}
