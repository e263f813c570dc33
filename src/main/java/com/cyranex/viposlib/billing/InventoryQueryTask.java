/*
 * Runs an inventory query and hands the result back through a Handler. run starts from a success
 * result with code 0 and swaps in the IabException's result if queryInventory fails. It ends the
 * helper's async flag either way, then posts an InventoryResultPoster unless the helper was
 * disposed or no listener was given.
 */
package com.cyranex.viposlib.billing;

import android.os.Handler;

import java.util.List;

@SuppressWarnings("all")
class InventoryQueryTask implements Runnable {
    final IabHelper helper;
    final boolean queryDetails;
    final List skus;
    final IabHelper.QueryInventoryFinishedListener listener;
    final Handler handler;

    InventoryQueryTask(IabHelper iabHelper, boolean querySkuDetails, List moreSkus, IabHelper.QueryInventoryFinishedListener onQueryInventoryFinishedListener, Handler handler) {
        this.helper = iabHelper;
        this.queryDetails = querySkuDetails;
        this.skus = moreSkus;
        this.listener = onQueryInventoryFinishedListener;
        this.handler = handler;
    }

    @Override
    public void run() {
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            inventory = this.helper.queryInventory(this.queryDetails, this.skus);
        } catch (IabException e) {
            result = e.getResult();
        }
        this.helper.flagEndAsync();
        if (!this.helper.disposed) {
            if (this.listener != null) {
                this.handler.post(new InventoryResultPoster(this, result, inventory));
            }
        }
    }

}
