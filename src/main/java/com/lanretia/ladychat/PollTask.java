/*
 * Runnable that runs one ChatPoller.poll, which then reposts its pollRunnable.
 */
package com.lanretia.ladychat;

class PollTask implements Runnable {
    final ChatPoller owner;

    PollTask(ChatPoller owner) {
        this.owner = owner;
    }

    public void run() {
        owner.poll();
    }
}
