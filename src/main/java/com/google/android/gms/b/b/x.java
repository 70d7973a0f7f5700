/*
 * Handles the messages v posts, on the client's looper. A message whose arg1 differs from the
 * client's sequence number is stale; for callback messages 1, 2 and 5 the callback is failed and
 * removed, while 3 and 4 are ignored. Otherwise 3 reports an availability failure, 4 handles a
 * suspension, and a callback is delivered only if the client is connecting (1, 5) or not yet
 * connected (2).
 */
package com.google.android.gms.b.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class x extends Handler {

    final v auu;

    public x(v client, Looper looper) {
        super(looper);
        this.auu = client;
    }

    // Fails and drops the callback carried by the message.
    private void a(Message message) {
        y callback = (y) message.obj;
        callback.zU();
        callback.unregister();
    }

    // Messages 1, 2 and 5 carry a callback.
    private boolean b(Message message) {
        return message.what == 2 || message.what == 1 || message.what == 5;
    }

    @Override
    public void handleMessage(Message message) {
        if (auu.aur.get() != message.arg1) {
            if (b(message)) {
                a(message);
            }
        } else if ((message.what == 1 || message.what == 5) && !auu.isConnecting()) {
            a(message);
        } else if (message.what == 3) {
            com.google.android.gms.b.a_2 errorResult = new com.google.android.gms.b.a_2(message.arg2, null);
            auu.auj.b(errorResult);
            auu.a(errorResult);
        } else if (message.what == 4) {
            // State 4 makes zQ throw during notification; the final step returns to 1 only if
            // still in 4.
            v.access$200(auu, 4, null);
            if (auu.auo != null) {
                auu.auo.hb(message.arg2);
            }
            auu.hb(message.arg2);
            auu.a(4, 1, null);
        } else if (message.what == 2 && !auu.isConnected()) {
            a(message);
        } else if (b(message)) {
            ((y) message.obj).zV();
        } else {
            Log.wtf("GmsClient", "Don't know how to handle message: " + message.what, new Exception());
        }
    }
}
