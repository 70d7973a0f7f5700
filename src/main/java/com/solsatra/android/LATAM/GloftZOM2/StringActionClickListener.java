/*
 * Each click hands the URL string stored at construction to owner.openUrl; the clicked view plays
 * no part, so the target never changes.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.View;

// Click listener that opens the given URL
class StringActionClickListener implements android.view.View.OnClickListener {
    final SmsModel owner;
    final String m_actionUrl;

    StringActionClickListener(SmsModel smsModel, String str) {
        this.owner = smsModel;
        this.m_actionUrl = str;
    }

    public void onClick(View view) {
        this.owner.openUrl(this.m_actionUrl);
    }
}
