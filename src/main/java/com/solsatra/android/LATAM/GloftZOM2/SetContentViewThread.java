/*
 * Thread whose run sets Start's content view to SmsModel.currentLayoutId, reading the id when run
 * executes, not when the object is built.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class SetContentViewThread extends Thread {
    final SmsModel game;

    SetContentViewThread(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        Start.instance.setContentView(SmsModel.currentLayoutId);
    }
}
