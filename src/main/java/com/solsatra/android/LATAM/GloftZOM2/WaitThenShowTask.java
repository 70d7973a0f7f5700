package com.solsatra.android.LATAM.GloftZOM2;

class WaitThenShowTask implements Runnable {
    final SmsModel game;

    WaitThenShowTask(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        while (AgeInfo.isPending()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        AgeInfo.release();
        Start.instance.runOnUiThread(new ShowScreenThread(this));
    }
}
