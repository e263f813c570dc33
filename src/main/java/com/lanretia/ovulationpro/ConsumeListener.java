/*
 * Receives the result of a consume started by IapBilling.consumePurchase and, only on success,
 * passes the consumed SKU to IapBilling.handleConsumed; failures are dropped.
 */
package com.lanretia.ovulationpro;

import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.IabResult;
import com.cyranex.viposlib.billing.Purchase;

final class ConsumeListener implements IabHelper.OnConsumeFinishedListener{

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result)
    {
        try {
                if (result.isSuccess()) {
                    IapBilling.handleConsumed(purchase.getSku());
                }
        } catch (Exception ex) {}
    }
}
