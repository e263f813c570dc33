/*
 * Runnable that sends a local "ruledecline" broadcast with no extras through the
 * LocalBroadcastManager of ChatApp.currentChatActivity. Any exception, such as one from a null
 * current activity, is dropped.
 */
package com.lanretia.ladychat;

import android.content.Intent;

class RuleDeclineBroadcaster implements Runnable {
    final RulesActivity activity;
    RuleDeclineBroadcaster(final RulesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            final Intent intent = new Intent("ruledecline");
            android.support.v4.content.LocalBroadcastManager.getInstance(ChatApp.currentChatActivity).sendBroadcast(intent);
        } catch (Exception e) { }
    }
}
