/*
 * Passes the whole purchase list and the matching per-purchase results to the multi-consume
 * listener, where index i of each list describes the same purchase.
 */
package com.cyranex.viposlib.billing;

import java.util.List;

@SuppressWarnings("all")
class MultiConsumeNotifier implements Runnable {
    final ConsumeTask task;
    final List results;

    MultiConsumeNotifier(ConsumeTask consumeTask, List results) {
        this.task = consumeTask;
        this.results = results;
    }

    @Override
    public void run() {
        this.task.multiListener.onConsumeMultiFinished(this.task.purchases, this.results);
    }

}
