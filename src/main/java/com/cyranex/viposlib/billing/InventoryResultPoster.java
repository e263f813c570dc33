/*
 * Delivers a finished inventory query to the task's listener on the Handler's thread; the
 * inventory is null when the query failed and the result then carries the error.
 */
package com.cyranex.viposlib.billing;

@SuppressWarnings("all")
class InventoryResultPoster implements Runnable {
    final InventoryQueryTask task;
    final IabResult result;
    final Inventory inventory;

    InventoryResultPoster(InventoryQueryTask inventoryQueryTask, IabResult iabResult, Inventory inventory) {
        this.task = inventoryQueryTask;
        this.result = iabResult;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        this.task.listener.onQueryInventoryFinished(this.result, this.inventory);
    }

}
