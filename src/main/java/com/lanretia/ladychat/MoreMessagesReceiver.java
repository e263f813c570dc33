package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new message ("moremessages", sent by SendMessageActivity) makes the inbox fetch the newer ones.
 */
class MoreMessagesReceiver extends BroadcastReceiver {
    final MessageActivity activity;

    MoreMessagesReceiver(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshMessages();
    }
}
