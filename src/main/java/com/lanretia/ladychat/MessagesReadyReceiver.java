/*
 * Passes the JSON text from the broadcast's jsondata extra to MessageActivity.showMessages without
 * parsing it; a missing extra arrives there as null.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the messages ChatFetcher read ("messagesready") to the inbox.
 */
class MessagesReadyReceiver extends BroadcastReceiver {
    final MessageActivity activity;

    MessagesReadyReceiver(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showMessages(intent.getStringExtra("jsondata"));
    }
}
