/*
 * Broadcast receiver that treats any received intent as a back tap by calling the chat activity's
 * tapBack with a null view.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BackReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    BackReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        activity.tapBack(null);
    }
}
