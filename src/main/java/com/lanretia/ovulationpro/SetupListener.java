/*
 * Finishes the billing setup started by initBilling: on success it enables purchases and queries
 * the inventory for both SKUs, and on failure it reports stage 0.
 */
package com.lanretia.ovulationpro;

import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.IabResult;

import java.util.ArrayList;

final class SetupListener implements IabHelper.OnIabSetupFinishedListener{

    final String payload;

    /**
     * Receives the key given to initBilling, which becomes IapBilling.payload once setup succeeds.
     */
    SetupListener(String keyAsPayload)
    {
        payload = keyAsPayload;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {

        try {
            // If a setup error or disposeHelper has already cleared helper, this callback does
            // nothing; a null result is ignored as well.
            if (IapBilling.helper != null && result != null) {
                if (!result.isSuccess()) {
                    IapBilling.reportSetupError(0);
                } else {
                    IapBilling.ready = true;
                    IapBilling.payload = payload; // auxiliary field for purchases
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < 2; i++) {
                        arrayList.add(IapBilling.skus[i]);
                    }
                    // The inventory result goes to InventoryListener, which carries on the flow.
                    IapBilling.helper.queryInventoryAsync(true, arrayList, IapBilling.inventoryListener);
                }
            }
        } catch (Throwable ex) {
        }
    }
}
