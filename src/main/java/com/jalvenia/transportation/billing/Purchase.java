/*
 * Parses the purchase JSON once, in the constructor, for productId and purchaseState, and keeps
 * the item type the caller chose, because the JSON alone does not tell in-app from subscription.
 */
package com.jalvenia.transportation.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it. The original JSON is kept as it came, because
 * BillingManager stores it.
 */
public class Purchase {
    private final String itemType;
    final String sku;
    private final int purchaseState;
    private final String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Text that is not a JSON object, or one missing productId or purchaseState, throws
        // JSONException here, so no partly filled Purchase is ever returned.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.getString("productId");
        purchaseState = o.getInt("purchaseState");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
