/*
 * Holds static billing state and the entry points built on the imported billing helper.
 * initBilling decrypts the license key and starts setup. SetupListener then sets ready and queries
 * the inventory, and InventoryListener stores owned purchases and prices and broadcasts them.
 * launchPurchase, allowed only once ready is set, starts a purchase whose result PurchaseListener
 * checks against the stored payload. Each outcome goes out as a local broadcast carrying a
 * "<:>"-separated string, which needs the activity given to initBilling.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.Purchase;
import com.cyranex.viposlib.billing.SkuDetails;

public final class IapBilling {

    /**
     * Parallel arrays: index 0 pairs the stopads SKU with request code 100, and index 1 pairs the
     * pro SKU with 101; the loops over 2 in this file and its listeners assume this length.
     */
    protected static final String[] skus         = new String[]{"com.lanretia.ovulationpro_stopads", "com.lanretia.ovulationpro_pro"};
    protected static final int[]    requestCodes = new int[]{100, 101};

    protected static boolean pendingRetry = false;
    /**
     * Owned purchase for each SKU index, filled by InventoryListener and read by consumePurchase.
     */
    protected static Purchase[] purchases = null;
    protected static SkuDetails[] skuDetails = null;
    /**
     * When true, InventoryListener also reads SKU details and puts prices into the init broadcast.
     */
    protected static boolean fetchPrices = true;
    public static boolean ready = false;
    /**
     * Developer payload sent with a purchase and compared with the one returned; SetupListener
     * sets it to the key passed to initBilling.
     */
    public static String payload = null;
    /**
     * Request code of the latest launchPurchase call, used by PurchaseListener when it reports
     * errors.
     */
    protected static int requestCode = 0;

    private static Activity activity = null;
    static IabHelper helper = null;
    private static boolean quiet = false;

    static IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener();
    static IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener();
    static IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener();

    /**
     * Clearing helper makes later listener callbacks do nothing. Stage 0 adds advice to update the
     * account, while stage 1, used after an inventory failure, shows the plain message; neither
     * shows anything when quiet is set.
     */
    protected static final void reportSetupError(int stage)
    {
        try {
            String message;
            helper = null;
            message = "Error Google Play";
            if (stage == 0) {
                message = message + ". Update your Google Play account.";
            }
            if(!quiet) {
                AppUtils.postToast(message, activity);
            }
        } catch(Exception ex) {}
    }

    /**
     * Maps the request code to a SKU index, so 101 becomes 1, and broadcasts "0<:>101<:>msg". For
     * response code 7, it first consumes the purchase stored at that index and replaces the
     * message with ERR_CONSUME.
     */
    protected static final void reportPurchaseError(int requestId, String msg, int code, Purchase purchase)
    {
        try {
            int id = -1;
            for (int i = 0; i < 2; i++) {
                if (requestId == requestCodes[i]) {
                    id = i;
                    break;
                }
            }
            if (code == 7) {
                consumePurchase(id);
                msg = "ERR_CONSUME";
            }
            broadcastResult(-1, "0<:>" + String.valueOf(requestId) + "<:>" + msg);
        } catch(Exception ex) {}
    }

    protected static final void broadcastResult(int itemId, String msg)
    {
        try {
            Intent intent = new Intent("CyranexBilling");
            intent.putExtra("product_id", msg);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception ex) {}
    }

    /**
     * Sends "1<:>code<:>cancelled" on a separate cancel action. An unknown SKU leaves id at -1,
     * the array access throws, and nothing is sent.
     */
    protected static final void broadcastCancel(String sku) {
        try {
            String key;
            int id = -1;
            for (int i = 0; i < 2; i++) {
                if (sku.equals(skus[i])) {
                    id = i;
                    break;
                }
            }
            key = "1<:>" + String.valueOf(requestCodes[id]) + "<:>cancelled";
            Intent intent = new Intent ("CyranexBillingCancel");
            intent.putExtra("product_id", key);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception ex) {}
    }

    protected static final void broadcastInit(String msg)
    {
        try {
            Intent intent = new Intent("CyranexBillingInit");
            intent.putExtra("data", msg);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception ex) {}
    }

    /**
     * Reports "-1<:>itemId", with AesDecryptor's last error appended as one more field when it is
     * set.
     */
    protected static final void broadcastFailure(int itemId)
    {
        try {
            String lastError = "";
            if(AesDecryptor.lastError != null) {
                lastError = "<:>" + AesDecryptor.lastError;
            }
            String msg = "-1<:>" + String.valueOf(itemId) + lastError;
            broadcastResult(-1, msg);
        } catch (Exception ex) {}
    }

    /**
     * Consumes only after successful setup, for index 0 or 1 and a stored purchase; the result
     * arrives in ConsumeListener.
     */
    protected static final void consumePurchase(int itemId) {
        try {
            if (helper != null && ready) {
                Purchase purchase;
                if (itemId < 0 || itemId >= 2) {
                    return;
                }
                purchase = purchases[itemId];
                if(purchase != null) {
                    helper.consumeAsync(purchase, consumeListener);
                }
            }
        } catch (Exception ex) {}
    }

    protected static final void handleConsumed(String sku)
    {
        try {
            int id = -1;
            for(int i = 0; i < 2; i++) {
                if(sku.equals(skus[i])) {
                    id = i;
                    break;
                }
            }

            switch (id) {
                case 0:// no Ads
                    break;

                case 1:
                    break;

            }
        } catch(Exception ex) {}
    }

    /**
     * For purchase state 0, broadcasts "1<:>code<:>payload<:>time<:>token", for example starting
     * "1<:>101" for the pro SKU; any other state goes to broadcastCancel.
     */
    protected static final void handlePurchase(String sku, Purchase purchase)
    {
        try {
            int i;
            int purchaseState = purchase.getPurchaseState();
            if(purchaseState == 0) {
                String timestamp;
                String token = purchase.getToken();
                timestamp = String.valueOf(purchase.getPurchaseTime());
                String developerPayload = purchase.getDeveloperPayload();
                int id = -1;
                for (i = 0; i < 2; i++) {
                    if (sku.equals(skus[i])) {
                        id = i;
                        break;
                    }
                }
                String key = "1<:>" + String.valueOf(requestCodes[id]) + "<:>" + developerPayload + "<:>" + timestamp + "<:>" + token;
                broadcastResult(id, key);
            }
            else
            {
                broadcastCancel(sku);
            }
        } catch (Exception ex) {}
    }

    /**
     * Stores the activity and the quiet flag, then creates the helper only if decryptKey returns a
     * key; setup continues in SetupListener, which receives the original key for use as the
     * payload.
     */
    public static final void initBilling(Activity oactivity, String key, boolean oquiet)
    {
        try {
            String RK = null;
            activity = oactivity;
            quiet = oquiet;
            if (activity != null) {
                if(!quiet) {
                    AppUtils.postToast("Google Play ...", activity);
                }
                RK = decryptKey(key);
                if (RK != null) {
                    helper = new IabHelper(activity, RK);
                    helper.startSetup(new SetupListener(key));
                }
            }
        }
        catch(Exception ex){}
    }

    /**
     * Must be called from the activity's result callback so the helper can finish a purchase flow;
     * returns false when there is no helper.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean result = false;
        try {
            if(helper != null) {
              result = helper.handleActivityResult(requestCode, resultCode, data);
            }
        }
        catch(Exception ex){}
        return result;
    }

    /**
     * Accepts ids 0 and 1 only after setup, picks the SKU and request code, and uses the stored
     * payload when none is given; any exception disposes the helper and returns false.
     */
    public static boolean launchPurchase(int id, String _payload)
    {
        boolean result = false;
        try {
            if (!ready || id < 0 || id >= 2) {
                return false;
            }

            String sku = skus[id];
            requestCode = requestCodes[id];
            if(_payload == null) {
                    _payload = payload;
            }
            // remembered so the purchase result can be checked against it
            payload = _payload;

            helper.launchPurchaseFlow(
                    activity,
                    sku,
                    requestCode,
                    purchaseListener,
                    _payload
            );
            result = true;

        } catch(Exception ex) {
            disposeHelper();
        }
        return result;
    }

    /**
     * Passes the caller's key to AesDecryptor.decryptAes along with a fixed ciphertext; a failure
     * gives null, and initBilling then creates no helper.
     */
    protected static final String decryptKey(String key)
    {
        String result = null;
        try {
            result = AesDecryptor.decryptAes("386AA7D723CAB973C3A6F863E8B52F8BD43729F6FA67D5CE5C6BF28033DFCB6BCFA41D891334A422B4707D22543876586F05A8AD569F9CF3F50318A9C2B941E16D8CE31A3BF475DF44615AFDA2C0825EF2746640A41E7A49B60C2F358836116E33C0DF0953649FA334C6EA328C87E4100258151AD3D62028A575E5AF0FAF588417F6C7D0BCE74AD51BEADEA56DE37CBF7809795C82EECACE144CAC6660F924958DB708B1C30D9B0D238B816083D00F6DACFB5152738D05CC0D81457C0EA26AEC46F29630298E8DE3456CD99E29B90CCADE2AAB75DF119C7C260A7F0E029E35315AD67B95A49008A0D0E46CCEC7FD3A72E4DCB284A8939CBBF1F645E13CF05099DE92A67FB976CFE522C9B4106A762E18151DFFCC4251FA8EB6DEF6637EB0B8B3B809E548A4C0A19350C4FE1B13C27C284C34DA2465B71CE24CF05C2CEA20435175F253672EA9232A84759BD7AB0E3D571C7E8BEB9440AF7B26DDAAD83A20EBB787382256E19AA30865EF5453BE957A1F9EA0AF9A7AC1B6A20C566EBC6F2D69D7BCF79DF964734025614EF559E6CB30CAEC9FF825EE9B417B68999FB6D413426F", key);
        } catch (Exception ex) {}
        return result;
    }

    /**
     * Releases the helper and clears the activity; ready is left as it was.
     */
    public static void disposeHelper()
    {
        try {
            if(helper != null) {
                helper.dispose();
            }
            helper = null;
            activity = null;
        } catch(Exception ex) {}
    }
}
