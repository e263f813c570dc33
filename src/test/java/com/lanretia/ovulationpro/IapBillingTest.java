package com.lanretia.ovulationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.cyranex.viposlib.billing.IabHelper;
import com.cyranex.viposlib.billing.TestStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;

@RunWith(RobolectricTestRunner.class)
public class IapBillingTest
{
	/**
	 * Product ids offered to the store; they also appear in the price list the page receives.
	 */
	static final String STOPADS = "com.lanretia.ovulationpro_stopads", PRO = "com.lanretia.ovulationpro_pro";

	/**
	 * Set at the start of the test; awaitPage and storeAnswers both read its web view.
	 */
	Lanretia lanretia;

	/** Waits until the page receives a value other than the last one. */
	String awaitPage(String last) throws Exception
	{
		// Up to 500 rounds of 10 ms each, so about five seconds. On timeout it returns last
		// unchanged, which turns a timeout into an assertion mismatch rather than an exception.
		for (int i = 0; i < 500; i++)
		{
			// Idling runs posted main-thread work, such as a billing callback that ends in a page
			// call.
			shadowOf(Looper.getMainLooper()).idle();
			String js = shadowOf(lanretia.webView).getLastEvaluatedJavascript();
			if (js != null && !js.equals(last))
			{
				return js;
			}
			Thread.sleep(10);
		}
		return last;
	}

	String storeAnswers(KeyPair keys, int id, String data) throws Exception
	{
		// Captured before the buy, so awaitPage only accepts an answer that differs from what the
		// page already had.
		String last = shadowOf(lanretia.webView).getLastEvaluatedJavascript();
		LanretiaTest.bridge(lanretia).buy(String.valueOf(id));
		// A null data stands for the user backing out, sent as an empty intent with
		// RESULT_CANCELED. Otherwise the data is signed with the test's private key, so it matches
		// the public key given to the helper.
		Intent result = data == null ? new Intent() : TestStore.purchaseResult(data, TestStore.sign(keys, data));
		// The request code is looked up by product index, so the result reaches the handler of
		// this buy.
		shadowOf(lanretia).callOnActivityResult(IapBilling.requestCodes[id], data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		return awaitPage(last);
	}

	@Test
	public void pricesPurchasesPayloadCancelAndOwnedReachThePage() throws Exception
	{
		lanretia = LanretiaTest.start();
		// The app's hidden key does not open with a wrong key: nothing starts.
		LanretiaTest.bridge(lanretia).initBilling("0123456789abcdef");
		assertNull(IapBilling.helper);

		// Its private key signs purchase data below and its public key goes to the helper.
		KeyPair keys = TestStore.keyPair();
		StoreBillingService store = TestStore.install(lanretia.getApplication());
		store.offer(STOPADS, "$1.99");
		store.offer(PRO, "$4.99");
		// A signed STOPADS purchase the store already holds, so buying product 0 later hits the
		// owned path (getBuyIntent answers 7).
		String owned = TestStore.purchaseData(STOPADS, "old", "t0");
		store.own(owned, TestStore.sign(keys, owned));

		// The test's own key stands in for the hidden one.
		IapBilling.helper = new IabHelper(lanretia, TestStore.publicKey(keys));
		// The "pay" given here also appears in the accepted purchase data and in the page's
		// answer.
		IapBilling.helper.startSetup(new SetupListener("pay"));
		// After setup the page gets one "data" message with each offered sku and its price, each
		// followed by <:>.
		assertEquals("onBridge(\"data\",\"" + STOPADS + "<:>$1.99<:>" + PRO + "<:>$4.99<:>\")", awaitPage(null));

		// Index 1 buys PRO. The answer starts with 1 and carries "pay" and the purchase's "t1".
		assertEquals("onBridge(\"product_id\",\"1<:>101<:>pay<:>1700000000000<:>t1\")", storeAnswers(keys, 1, TestStore.purchaseData(PRO, "pay", "t1")));
		// Same product and a valid signature, but "forged" replaces "pay": the answer starts with
		// 0 and says Invalid Transaction.
		assertEquals("onBridge(\"product_id\",\"0<:>101<:>Invalid Transaction\")", storeAnswers(keys, 1, TestStore.purchaseData(PRO, "forged", "t2")));
		// purchaseState 1 marks a cancelled purchase, which reaches the page as a "purchase"
		// message instead of "product_id".
		String cancelled = new JSONObject(TestStore.purchaseData(PRO, "pay", "t3")).put("purchaseState", 1).toString();
		assertEquals("onBridge(\"purchase\",\"1<:>101<:>cancelled\")", storeAnswers(keys, 1, cancelled));

		// Already owned (code 7): the owned purchase is consumed.
		assertEquals("onBridge(\"product_id\",\"0<:>100<:>ERR_CONSUME\")", storeAnswers(keys, 0, null));
		// consumePurchase removes an owned entry by its token. getPurchases here lists every owned
		// entry whatever its arguments, so an empty list means the old purchase was consumed.
		QuizTest.waitFor(() -> store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}
}
