/*
 * Reports only the first purchase and its result to the single-consume listener, so it needs
 * ConsumeTask to have been given at least one purchase; later entries are not reported here.
 */
package com.cyranex.viposlib.billing;

import java.util.List;

@SuppressWarnings("all")
class SingleConsumeNotifier implements Runnable {
    final ConsumeTask task;
    final List results;

    SingleConsumeNotifier(ConsumeTask consumeTask, List results) {
        this.task = consumeTask;
        this.results = results;
    }

    @Override
    public void run() {
        this.task.singleListener.onConsumeFinished((Purchase) this.task.purchases.get(0), (IabResult) this.results.get(0));
    }

}
