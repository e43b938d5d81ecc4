// Stand-in for Google Play Billing's Purchase: read from the purchase's JSON (orderId, productId,
// purchaseToken, developerPayload) and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /**
     * Only productId is read here, and a missing key gives [""]. Play Billing also reads a
     * productIds array and gives an empty list when neither key is present.
     */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        products.add(json.optString("productId"));
        return products;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
