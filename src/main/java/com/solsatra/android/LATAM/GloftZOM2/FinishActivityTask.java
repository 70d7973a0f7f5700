/*
 * Runnable that finishes the activity held in Start.instance.
 */
package com.solsatra.android.LATAM.GloftZOM2;

final class FinishActivityTask implements Runnable {
    FinishActivityTask() {
    }

    @Override
    public void run() {
        Start.instance.finish();
    }
}
