// Stand-in for the store app's in-app billing service (v3), which IabHelper binds to with the
// action com.android.vending.billing.InAppBillingService.BIND in package com.android.vending.
// It answers unpaid: it owns nothing, consume refuses what is not owned, and a buy intent only
// records what was asked; what the purchase screen returns is up to the caller. It is neither in the
// manifest nor installed in a normal run: only a test installs it (in Robolectric) and may offer
// products or give it an owned purchase (purchase data with its signature, made by the test).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    // purchase token -> {sku, purchase data, signature}
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    public String lastBuySku = null;
    public String lastBuyPayload = null;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    public synchronized void offer(String sku, String price) {
        prices.put(sku, price);
    }

    public synchronized void own(String purchaseData, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        owned.put(o.getString("purchaseToken"), new String[]{o.getString("productId"), purchaseData, signature});
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private boolean owns(String sku) {
        for (String[] p : owned.values()) {
            if (p[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            return response(6);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (owns(sku)) {
            return response(7);
        }
        if (!prices.containsKey(sku)) {
            return response(4);
        }
        lastBuySku = sku;
        lastBuyPayload = developerPayload;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, 0));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] p : owned.values()) {
            skus.add(p[0]);
            data.add(p[1]);
            signatures.add(p[2]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
