/*
 * Consumes a list of purchases one after another and reports the outcome through a Handler. run
 * calls helper.consume for each purchase, keeps one IabResult per purchase in list order, ends the
 * helper's async flag, then posts a SingleConsumeNotifier and a MultiConsumeNotifier. Each
 * notifier is posted only when its listener is set and the helper is not disposed, so both may
 * fire for one run.
 */
package com.cyranex.viposlib.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
class ConsumeTask implements Runnable {
    final IabHelper helper;
    final List purchases;
    final IabHelper.OnConsumeFinishedListener singleListener;
    final Handler handler;
    final IabHelper.OnConsumeMultiFinishedListener multiListener;

    ConsumeTask(IabHelper iabHelper, List purchases, IabHelper.OnConsumeFinishedListener onConsumeFinishedListener, Handler handler, IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener) {
        this.helper = iabHelper;
        this.purchases = purchases;
        this.singleListener = onConsumeFinishedListener;
        this.handler = handler;
        this.multiListener = onConsumeMultiFinishedListener;
    }

    @Override
    public void run() {
        List results = new ArrayList();
        // A purchase whose consume throws IabException still gets a slot holding that exception's
        // result, so results line up with purchases by index.
        for (Purchase purchase : (List<Purchase>) this.purchases) {
            try {
                this.helper.consume(purchase);
                // Code 0 marks success, and the message carries the purchase's sku.
                results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            } catch (IabException e) {
                results.add(e.getResult());
            }
        }
        // Runs after every purchase has been handled and before any listener is posted, whether
        // the consumes succeeded or failed.
        this.helper.flagEndAsync();
        if (!this.helper.disposed) {
            if (this.singleListener != null) {
                this.handler.post(new SingleConsumeNotifier(this, results));
            }
        }
        if (!this.helper.disposed) {
            if (this.multiListener != null) {
                this.handler.post(new MultiConsumeNotifier(this, results));
            }
        }
    }

}
