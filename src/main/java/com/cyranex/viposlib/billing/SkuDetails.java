/*
 * Parses one DETAILS_LIST entry. productId is required, so a missing one throws JSONException,
 * while price falls back to an empty string.
 */
package com.cyranex.viposlib.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One product as the store's DETAILS_LIST describes it. */
public class SkuDetails {
    final String sku;
    final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.sku = o.getString("productId");
        this.price = o.optString("price");
    }

    public String getSku() {
        return this.sku;
    }

    public String getPrice() {
        return this.price;
    }
}
