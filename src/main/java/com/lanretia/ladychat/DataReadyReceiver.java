/*
 * Hands the "jsondata" extra of each "dataready" broadcast to the owning poller's handleData with
 * canPlaySound set, so new posts can play the notification sound.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataReadyReceiver extends BroadcastReceiver {
    final ChatPoller owner;

    DataReadyReceiver(ChatPoller owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("jsondata");
        owner.handleData(extra, true);
    }
}
