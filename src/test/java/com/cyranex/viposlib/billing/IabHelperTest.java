/*
 * Robolectric tests of IabHelper against the billing service that TestStore installs. They cover
 * setup with and without the store, an inventory query, purchases signed with the helper's key and
 * with a foreign key, a cancelled purchase, and consuming twice. Callbacks write into got, which
 * await polls; setUpHelper and buy bundle the shared steps.
 */
package com.cyranex.viposlib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.util.Collections;

// the library needs none of the app: a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {
    static final String SKU = "sku_pro";

    Activity activity;
    KeyPair keys;
    /**
     * got[0] holds the latest callback's IabResult and got[1] its purchase or inventory; tests
     * reset got[0] to null so that await waits for the next result.
     */
    final Object[] got = new Object[2];

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keys = TestStore.keyPair();
    }

    void await() throws InterruptedException {
        // Up to 500 rounds of running main-looper tasks and sleeping 10 ms (about 5 s), stopping
        // as soon as got[0] is filled.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    IabHelper setUpHelper() throws Exception {
        IabHelper helper = new IabHelper(activity, TestStore.publicKey(keys));
        helper.startSetup(r -> got[0] = r);
        await();
        // Response 0 means setup succeeded; clearing got[0] lets the next await wait for a fresh
        // result.
        assertEquals(0, ((IabResult) got[0]).getResponse());
        got[0] = null;
        return helper;
    }

    IabResult buy(IabHelper helper, int resultCode, KeyPair signer) throws Exception {
        // Request code 100 is matched by handleActivityResult below, and the purchase screen must
        // have been launched as an IntentSender request.
        helper.launchPurchaseFlow(activity, SKU, 100, (r, p) -> { got[0] = r; got[1] = p; }, "payload");
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        String data = TestStore.purchaseData(SKU, "payload", "t1");
        // No await follows: got[0] is read as soon as handleActivityResult returns, with the data
        // signed by signer.
        helper.handleActivityResult(100, resultCode, TestStore.purchaseResult(data, TestStore.sign(signer, data)));
        return (IabResult) got[0];
    }

    @Test
    public void setupFailsWithoutStoreAndFindsNoPurchaseWithIt() throws Exception {
        new IabHelper(activity, TestStore.publicKey(keys)).startSetup(r -> got[0] = r);
        // Before install no store resolves, and the failure code 3 is already set right after
        // startSetup.
        assertEquals(3, ((IabResult) got[0]).getResponse());
        got[0] = null;

        TestStore.install(activity.getApplication()).offer(SKU, "$2.99");
        setUpHelper().queryInventoryAsync(true, Collections.singletonList(SKU), (r, inv) -> { got[0] = r; got[1] = inv; });
        await();
        assertEquals(0, ((IabResult) got[0]).getResponse());
        // No owned purchase exists, but the details for the offered sku carry its price.
        assertNull(((Inventory) got[1]).getPurchase(SKU));
        assertEquals("$2.99", ((Inventory) got[1]).getSkuDetails(SKU).getPrice());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        TestStore.install(activity.getApplication()).offer(SKU, "$2.99");
        IabHelper helper = setUpHelper();
        assertEquals(0, buy(helper, Activity.RESULT_OK, keys).getResponse());
        assertEquals("payload", ((Purchase) got[1]).getDeveloperPayload());

        // A fresh key pair signs the data, so it doesn't match the helper's public key: -1003, and
        // the listener gets a null purchase.
        assertEquals(-1003, buy(helper, Activity.RESULT_OK, TestStore.keyPair()).getResponse());
        assertNull(got[1]);
    }

    @Test
    public void cancelledPurchaseReportsMinus1005() throws Exception {
        TestStore.install(activity.getApplication()).offer(SKU, "$2.99");
        // RESULT_CANCELED from the purchase screen yields -1005.
        assertEquals(-1005, buy(setUpHelper(), Activity.RESULT_CANCELED, keys).getResponse());
    }

    @Test
    public void consumeSucceedsForOwnedPurchaseOnly() throws Exception {
        StoreBillingService store = TestStore.install(activity.getApplication());
        String data = TestStore.purchaseData(SKU, "payload", "t1");
        // The store already owns a purchase signed with the helper's key, so the synchronous
        // queryInventory returns it.
        store.own(data, TestStore.sign(keys, data));
        IabHelper helper = setUpHelper();
        Purchase owned = helper.queryInventory(false, null).getPurchase(SKU);

        helper.consumeAsync(owned, (p, r) -> got[0] = r);
        await();
        assertEquals(0, ((IabResult) got[0]).getResponse());
        got[0] = null;
        // A second consume of the same purchase gets 8, since it is no longer owned.
        helper.consumeAsync(owned, (p, r) -> got[0] = r);
        await();
        assertEquals(8, ((IabResult) got[0]).getResponse());
    }
}
