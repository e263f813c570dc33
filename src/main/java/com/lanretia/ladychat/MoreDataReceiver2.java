package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MoreDataReceiver2 extends BroadcastReceiver {
    final ChatPoller owner;

    MoreDataReceiver2(ChatPoller owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        owner.fetchOldData();
    }
}
