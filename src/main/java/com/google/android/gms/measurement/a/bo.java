/*
 * Tracks connectivity changes. wT registers for CONNECTIVITY_CHANGE and records the current state.
 * onReceive re-checks through bj.wW and, only when the state differs, posts a bp to Dm().b, which
 * passes the new state to cb.ao. unregister undoes the registration and resets both flags.
 */
package com.google.android.gms.measurement.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class bo extends BroadcastReceiver {
    static final String apx = bo.class.getName();
    final cb azU;
    /**
     * Last connectivity state seen, compared on each broadcast.
     */
    private boolean apA;
    /**
     * Whether this receiver is currently registered with the context.
     */
    private boolean apz;

    bo(cb measurementContext) {
        com.google.android.gms.b.b.av.l(measurementContext);
        this.azU = measurementContext;
    }

    private bg CD() {
        return this.azU.CD();
    }

    private Context getContext() {
        return this.azU.getContext();
    }

    public boolean isRegistered() {
        this.azU.xx();
        return this.apz;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.azU.xF();
        String action = intent.getAction();
        CD().Ez().o("NetworkBroadcastReceiver received action", action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            boolean connected = this.azU.EL().wW();
            // Repeated broadcasts with an unchanged state do nothing; for example, true followed
            // by true posts no task.
            if (this.apA != connected) {
                this.apA = connected;
                this.azU.Dm().b(new bp(this, connected));
                return;
            }
            return;
        }
        CD().Eu().o("NetworkBroadcastReceiver received unknown action", action);
    }

    public void unregister() {
        this.azU.xF();
        this.azU.xx();
        if (isRegistered()) {
            CD().Ez().fi("Unregistering connectivity change receiver");
            this.apz = false;
            // Reset so that the next wT reads the state fresh.
            this.apA = false;
            Context context = getContext();
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                CD().Et().o("Failed to unregister the network broadcast receiver", e);
            }
        }
    }

    public void wT() {
        this.azU.xF();
        this.azU.xx();
        if (!this.apz) {
            Context context = getContext();
            context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            // Reading the state at registration means the first broadcast posts a task only on a
            // real change.
            this.apA = this.azU.EL().wW();
            CD().Ez().o("Registering connectivity change receiver. Network connected", Boolean.valueOf(this.apA));
            this.apz = true;
        }
    }
}
