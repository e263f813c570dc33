package com.cyranex.viposlib.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Base64;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** Test side of the store stand-in: installs it in Robolectric and signs purchases with a test key pair. */
public final class TestStore {

    /** Makes bindService to the store's intent reach a new stand-in, as if the store app were there. */
    public static StoreBillingService install(Application app) {
        StoreBillingService store = new StoreBillingService(app);
        Intent intent = new Intent(StoreBillingService.ACTION).setPackage(StoreBillingService.PACKAGE);
        ComponentName component = new ComponentName(StoreBillingService.PACKAGE, StoreBillingService.class.getName());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, store);
        return store;
    }

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** The base64 public key to build IabHelper with. */
    public static String publicKey(KeyPair keys) {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static String purchaseData(String sku, String payload, String token) throws Exception {
        return new JSONObject().put("productId", sku).put("purchaseState", 0).put("purchaseTime", 1700000000000L)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
    }

    public static String sign(KeyPair keys, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** What the store's purchase screen returns for a bought item. */
    public static Intent purchaseResult(String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }
}
