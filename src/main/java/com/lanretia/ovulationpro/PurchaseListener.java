/*
 * Checks the outcome of a purchase flow and routes it to IapBilling's error or success broadcasts.
 */
package com.lanretia.ovulationpro;

import android.util.Log;

import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.IabResult;
import com.cyranex.viposlib.billing.Purchase;

final class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

        int code;
        String failedSku;

        try {
            code = result.getResponse();
            failedSku = purchase == null ? "" : purchase.getSku();
            // Response -1005 produces no broadcast at all.
            if (code != -1005) {

                // Errors are reported with the request code saved by launchPurchase, since the
                // purchase may be null at this point.
                if (result.isFailure()) {
                    Log.i("CyclewiseBilling:", "onIabPurchaseFinished error purchasing: " + result);
                    IapBilling.reportPurchaseError(IapBilling.requestCode, result.getMessage(), code, purchase);
                    return;
                }

                // A purchase is accepted only if its developer payload equals the one stored by
                // launchPurchase; otherwise it is reported as "Invalid Transaction" with the same
                // code.
                if (purchase.getDeveloperPayload().equals(IapBilling.payload)) {
                    IapBilling.handlePurchase(failedSku, purchase);
                } else {
                    IapBilling.reportPurchaseError(IapBilling.requestCode, "Invalid Transaction", code, purchase);
                }
            }
        } catch (Exception ex) {}
    }
}
