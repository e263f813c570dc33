/*
 * Runnable that calls the chat activity's refreshMessages when it is executed.
 */
package com.lanretia.ladychat;

class ChatRefreshRunnable implements Runnable {
    final ChatActivity activity;

    ChatRefreshRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshMessages();
    }
}
