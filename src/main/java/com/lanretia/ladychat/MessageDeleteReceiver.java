/*
 * Turns a delete broadcast into MessageActivity.deleteMessage: the position arrives as a string
 * extra and is parsed, and a missing or non-numeric value is dropped without notice.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Deletes the message at the position DeleteDialog sends ("messagedelete").
 */
class MessageDeleteReceiver extends BroadcastReceiver {
    final MessageActivity activity;

    MessageDeleteReceiver(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            activity.deleteMessage(Integer.parseInt(intent.getStringExtra("messagepos")));
        } catch (Exception e) {
        }
    }
}
