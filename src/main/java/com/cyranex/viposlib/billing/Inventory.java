package com.cyranex.viposlib.billing;

import java.util.HashMap;
import java.util.Map;

/** The owned purchases and product details one query found, by sku. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return this.skuDetails.get(sku);
    }
}
