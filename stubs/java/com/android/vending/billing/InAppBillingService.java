// Stand-in for the store's in-app billing service (which cannot run here): it answers unpaid, unless a test's own call to setOwned sets a purchase.
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists its own products with their prices, owns nothing and completes no purchase. Only
 * setOwned, which nothing in the app calls, makes a product owned and its purchase succeed.
 */
public final class InAppBillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_ERROR = 6;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "PURCHASE_DATA";

    // productId, type, title, description, price
    private static final String[][] PRODUCTS = {
            {"remove.ads", "inapp", "Remove ads", "Removes the ads for good", "$1.99"},
            {"remove.ads.subscription.monthly.1", "subs", "Remove ads (monthly)", "Removes the ads while subscribed", "$0.99"},
    };

    private static String ownedSku;

    private InAppBillingService() {}

    /** Test hook: from now on sku counts as bought (null: nothing is owned again). */
    public static synchronized void setOwned(String sku) {
        ownedSku = sku;
    }

    /** JSON details of the listed products of the given type whose ids are in skus. */
    public static List<String> getSkuDetails(String type, List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            if (p[1].equals(type) && skus.contains(p[0])) {
                details.add("{\"productId\":" + JSONObject.quote(p[0]) + ",\"type\":" + JSONObject.quote(p[1])
                        + ",\"title\":" + JSONObject.quote(p[2]) + ",\"description\":" + JSONObject.quote(p[3])
                        + ",\"price\":" + JSONObject.quote(p[4]) + "}");
            }
        }
        return details;
    }

    /** JSON purchase data of the owned products of the given type; empty unless a test set one. */
    public static synchronized List<String> getPurchases(String type) {
        List<String> purchases = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            if (p[1].equals(type) && p[0].equals(ownedSku)) {
                purchases.add(purchaseData(p[0]));
            }
        }
        return purchases;
    }

    /** The purchase screen's result data: an error, unless a test set this sku as owned. */
    public static synchronized Intent buy(String sku) {
        Intent data = new Intent();
        if (sku.equals(ownedSku)) {
            data.putExtra(RESPONSE_CODE, RESPONSE_OK);
            data.putExtra(PURCHASE_DATA, purchaseData(sku));
        } else {
            data.putExtra(RESPONSE_CODE, RESPONSE_ERROR);
        }
        return data;
    }

    /**
     * The purchase JSON carries only productId and purchaseState. The store's purchase data also
     * includes fields such as orderId, purchaseTime and purchaseToken.
     */
    private static String purchaseData(String sku) {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":0}";
    }
}
