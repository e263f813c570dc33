/*
 * Wraps the store's in-app billing service. startSetup binds to it, and the purchase, query and
 * consume calls all read the service field that the connection sets. A purchase runs in two
 * halves: launchPurchaseFlow starts the store's activity and stores the request code and listener,
 * and the host activity must pass its onActivityResult to handleActivityResult, which checks the
 * signature and reports. The asyncInProgress flag lets only one asynchronous operation run at a
 * time, and starting a second one throws. Blocking queries and consumes report failure by
 * IabException, while the asynchronous calls hand their work to task classes on new threads.
 */
package com.cyranex.viposlib.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3): binds to it, reads owned purchases and
 * product details, starts a purchase and reads its result, and consumes purchases. Every purchase
 * the store reports must carry the store's signature for the public key given here.
 */
public class IabHelper {
    /**
     * Passed as the API version to every service call here and to the support check.
     */
    static final int API_VERSION = 3;
    /**
     * Item type for the support check, buy intent, owned-items query and details query;
     * consumePurchase takes no type.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Holds the application context, so no activity is kept; dispose sets it to null.
     */
    Context context;
    final String publicKey;
    /**
     * Set in onServiceConnected and cleared on disconnect or dispose; it stays null until setup
     * has connected.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    /**
     * Checked when the connection arrives, so a helper disposed before binding finishes never sets
     * service or calls the setup listener.
     */
    boolean disposed = false;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; it keeps asynchronous operations from
     * overlapping.
     */
    boolean asyncInProgress = false;
    /**
     * Request code of the last launched purchase; handleActivityResult claims only results that
     * carry it.
     */
    int requestCode;
    /**
     * Listener of the pending purchase, kept from launchPurchaseFlow until handleActivityResult.
     */
    OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    /** Binds to the store's service; the listener hears whether in-app billing v3 is there. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) {
                    return;
                }
                // Wraps the binder in the AIDL interface so that calls go across processes to the
                // store.
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // Asks whether API version 3 in-app billing is supported for this package; the
                    // store's code goes into the result unchanged, so listeners can test
                    // isSuccess.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == 0 ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    // A remote failure during the check is reported as -1001, so isSuccess is
                    // false.
                    result = new IabResult(-1001, "RemoteException while setting up in-app billing.");
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        };
        // The explicit package means that only the store's service can answer this intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Checks first that some service resolves the intent; otherwise bindService would find
        // nothing and the listener would never be called.
        List<?> services = this.context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (listener != null) {
            // Reports response 3 at once when no service resolves the intent.
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // Unbinds only when setup made a connection and dispose has not run yet, because dispose
        // nulls both fields.
        if (this.serviceConnection != null && this.context != null) {
            this.context.unbindService(this.serviceConnection);
        }
        this.disposed = true;
        this.context = null;
        this.serviceConnection = null;
        this.service = null;
        this.purchaseListener = null;
    }

    void flagStartAsync(String operation) {
        // Example: queryInventoryAsync called while a purchase flow is pending throws
        // IllegalStateException, because the flag stays set until handleActivityResult.
        if (this.asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another is in progress.");
        }
        this.asyncInProgress = true;
    }

    void flagEndAsync() {
        this.asyncInProgress = false;
    }

    static int getResponseCode(Bundle bundle) {
        // A null bundle is treated like a missing code and gives 0; otherwise the value is read
        // through Number, so Integer and Long both work.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // the store may leave the code out when it is OK
        return code == null ? 0 : ((Number) code).intValue();
    }

    /** Asks the store for a buy intent and starts it; the result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Sets the busy flag first; the two failure paths caught below clear it again before
        // reporting.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntent = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntent);
            if (response == 0) {
                // The store's PendingIntent, launched as an intent sender so that its result comes
                // back to the activity's onActivityResult.
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                // Stored before the launch, because handleActivityResult needs the code and the
                // listener when the result arrives.
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Success returns with the flag still set; handleActivityResult clears it when it
                // sees this request code.
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(-1004, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(-1001, "Remote exception while starting purchase flow");
        }
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /** Reads the store's answer to a purchase flow; false when the request code is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        // Ends the async operation before reporting, so the listener may start another one.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // The checks run in order: cancel, no data, any other non-OK result code, a store error in
        // the extras, then the purchase itself.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User canceled.");
        } else if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(-1006, "Unknown purchase response.");
        } else if (getResponseCode(data.getExtras()) != 0) {
            // The store's own code is passed on as the response of the result.
            result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
        } else {
            try {
                // A parse failure or a missing value ends in the catch below, with -1002.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                // Accepts only data whose signature verifies with publicKey; on failure the
                // purchase is dropped, so the listener gets null.
                if (purchase.isSignedBy(this.publicKey)) {
                    result = new IabResult(0, "Success");
                } else {
                    result = new IabResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                    purchase = null;
                }
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(-1002, "Failed to parse purchase data.");
            }
        }
        // Uses the listener stored at launch, not one passed here; dispose clears it, so a result
        // that arrives after dispose is not reported.
        if (this.purchaseListener != null) {
            this.purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        // Returns true for every result with this request code, failures included, so the caller
        // knows it was handled.
        return true;
    }

    /** Owned purchases and, if asked, the details of those and of moreSkus. Blocks: not on the main thread. */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        // Filled in two steps: the owned items first, then the details for the owned skus plus
        // moreSkus.
        Inventory inventory = new Inventory();
        try {
            String packageName = this.context.getPackageName();
            Bundle owned = this.service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
            int response = getResponseCode(owned);
            // A 0 response without the data list still counts as an error and is reported as
            // -1002.
            if (response != 0 || !owned.containsKey("INAPP_PURCHASE_DATA_LIST")) {
                throw new IabException(response == 0 ? -1002 : response, "Error refreshing inventory (querying owned items).");
            }
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are paired by index; one bad signature fails the whole
            // query rather than skipping that item.
            for (int i = 0; i < data.size(); i++) {
                Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                if (!purchase.isSignedBy(this.publicKey)) {
                    throw new IabException(-1003, "Signature verification failed for sku " + purchase.getSku());
                }
                // Keyed by sku, so a later entry with the same sku replaces an earlier one.
                inventory.purchases.put(purchase.getSku(), purchase);
            }
            if (!querySkuDetails) {
                return inventory;
            }
            // Example: owned [a] and moreSkus [a, b] give ITEM_ID_LIST [a, b]; the contains check
            // keeps duplicates out.
            ArrayList<String> skus = new ArrayList<String>(inventory.purchases.keySet());
            if (moreSkus != null) {
                for (String sku : (List<String>) moreSkus) {
                    if (!skus.contains(sku)) {
                        skus.add(sku);
                    }
                }
            }
            // With nothing owned and no extra skus, no details request is made.
            if (skus.isEmpty()) {
                return inventory;
            }
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = this.service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
            response = getResponseCode(details);
            // Same rule as for owned items: a 0 response without DETAILS_LIST becomes -1002.
            if (response != 0 || !details.containsKey("DETAILS_LIST")) {
                throw new IabException(response == 0 ? -1002 : response, "Error refreshing inventory (querying prices of items).");
            }
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails skuDetails = new SkuDetails(json);
                inventory.skuDetails.put(skuDetails.getSku(), skuDetails);
            }
        } catch (RemoteException e) {
            // Remote failures map to -1001 and bad JSON to -1002, the same codes the purchase flow
            // uses.
            throw new IabException(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /** queryInventory on a thread of its own; the listener hears on the calling thread. */
    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, QueryInventoryFinishedListener listener) {
        // Throws here, on the caller's thread, when another async operation is in progress, and
        // then no thread starts.
        flagStartAsync("refresh inventory");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Thread(new InventoryQueryTask(this, querySkuDetails, moreSkus, listener, new Handler())).start();
    }

    /** Tells the store the purchase is used up, so it can be bought again. Blocks. */
    public void consume(Purchase purchase) throws IabException {
        try {
            // Consumes by the purchase's token, not its sku; any nonzero response is thrown with
            // the store's code.
            int response = this.service.consumePurchase(API_VERSION, this.context.getPackageName(), purchase.getToken());
            if (response != 0) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    /** consume on a thread of its own; the listener hears on the calling thread. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Wraps the single purchase in a list for ConsumeTask.
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        // If the flag throws, the list is dropped and no thread starts.
        flagStartAsync("consume");
        new Thread(new ConsumeTask(this, purchases, listener, new Handler(), null)).start();
    }
}
