/*
 * Runnable that advances the activity's update timer by one tick, swallowing any exception the
 * tick throws.
 */
package com.lanretia.ladychat;

class ChatTimerRunnable implements Runnable {
    final ChatActivity activity;

    ChatTimerRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.updateTimer.tick();
        } catch (Exception ex) {
        }
    }
}
