/*
 * Parses one purchase's JSON from the store and keeps the exact text, because the signature check
 * must run over the same bytes the store signed. Only productId is required; the other fields fall
 * back to the optJSON defaults of 0 or an empty string. isSignedBy decodes both the key and the
 * signature from base64 before verifying.
 */
package com.cyranex.viposlib.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** A purchase as the store reports it: its purchase data (JSON) and the store's signature of it. */
public class Purchase {
    /**
     * Kept verbatim, because serialising the JSONObject again could change the bytes and break
     * verification.
     */
    final String originalJson;
    final String signature;
    final String sku;
    final int purchaseState;
    final long purchaseTime;
    final String developerPayload;
    final String token;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.originalJson = json;
        this.signature = signature;
        // getString throws JSONException when productId is missing, so every Purchase has a sku.
        this.sku = o.getString("productId");
        this.purchaseState = o.optInt("purchaseState");
        this.purchaseTime = o.optLong("purchaseTime");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
    }

    /** True when the signature is the store's (SHA1withRSA) over the purchase data, for this base64 X.509 public key. */
    boolean isSignedBy(String base64PublicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // Verifies over the UTF-8 bytes of the stored text.
            sig.update(this.originalJson.getBytes("UTF-8"));
            return sig.verify(Base64.decode(this.signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public String getSku() {
        return this.sku;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public String getToken() {
        return this.token;
    }
}
