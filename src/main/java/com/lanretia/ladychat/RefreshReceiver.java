/*
 * Broadcast receiver that, whatever the intent contains, calls the activity's sendMessage with its
 * lastUid, lastNick and lastPhoto fields.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    RefreshReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        activity.sendMessage(activity.lastUid, activity.lastNick, activity.lastPhoto);
    }
}
