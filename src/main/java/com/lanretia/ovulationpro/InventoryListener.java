/*
 * Handles the inventory query started by SetupListener and records, in IapBilling's static arrays,
 * which of the two SKUs are owned and what they cost. Each owned item goes through handlePurchase,
 * one broadcast each, before a single init broadcast carries the price list.
 */
package com.lanretia.ovulationpro;

import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.IabResult;
import com.cyranex.viposlib.billing.Inventory;
import com.cyranex.viposlib.billing.Purchase;
import com.cyranex.viposlib.billing.SkuDetails;

final class InventoryListener implements IabHelper.QueryInventoryFinishedListener {

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        String msg, sku;
        int i;
        msg = "";
        try {
            if (IapBilling.helper != null) {
                // A failed query goes to reportSetupError with stage 1, which clears the helper
                // and shows no update advice.
                if (result.isFailure()) {
                    IapBilling.reportSetupError(1);
                } else {
                    // The arrays are created once and overwritten on every later query.
                    if (IapBilling.purchases == null) {
                        IapBilling.purchases = new Purchase[2];
                    }
                    if (IapBilling.fetchPrices && IapBilling.skuDetails == null) {
                        IapBilling.skuDetails = new SkuDetails[2];
                    }

                    for (i = 0; i < 2; i++) {
                        sku = IapBilling.skus[i];
                        IapBilling.purchases[i] = inventory.getPurchase(IapBilling.skus[i]);
                        if (IapBilling.fetchPrices) {
                            IapBilling.skuDetails[i] = inventory.getSkuDetails(sku);
                            // Appends "sku<:>price<:>" for each SKU, with an empty price when
                            // details are missing, so the message has the form
                            // "stopadsSku<:>price<:>proSku<:>price<:>".
                            msg = msg + sku + "<:>" + (IapBilling.skuDetails[i] == null ? "" : IapBilling.skuDetails[i].getPrice()) + "<:>";
                        }
                        if (IapBilling.purchases[i] != null) {
                            IapBilling.handlePurchase(sku, IapBilling.purchases[i]);
                        }
                    }
                    IapBilling.broadcastInit(msg);
                }
            }
        } catch (Exception ex) {}
    }
}
