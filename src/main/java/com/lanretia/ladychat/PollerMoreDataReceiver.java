/*
 * Any broadcast this receiver gets makes the owning ChatPoller fetch older data; the intent's
 * contents are not read.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PollerMoreDataReceiver extends BroadcastReceiver {
    final ChatPoller owner;

    PollerMoreDataReceiver(ChatPoller owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        owner.fetchOldData();
    }
}
