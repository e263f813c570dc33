/*
 * Runnable that calls the chat activity's loadMessages when it is executed.
 */
package com.lanretia.ladychat;

class ChatLoadRunnable implements Runnable {
    final ChatActivity activity;

    ChatLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadMessages();
    }
}
