/*
 * Passes the "jsondata" extra of each "olddataready" broadcast to the owning poller's handleData
 * with canPlaySound false, so loading older posts stays silent.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OldDataReceiver extends BroadcastReceiver {
    final ChatPoller owner;

    OldDataReceiver(ChatPoller owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("jsondata");
        owner.handleData(extra, false);
    }
}
