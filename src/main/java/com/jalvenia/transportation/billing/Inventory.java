/*
 * Holds SKU details and purchases in two maps keyed by SKU, so adding a second entry with the same
 * SKU replaces the first. getSkusByItemType scans only the purchases, not the details, and returns
 * matching SKUs in HashMap iteration order, which is unspecified.
 */
package com.jalvenia.transportation.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {}

    List<String> getSkusByItemType(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getItemType().equals(itemType)) {
                result.add(purchase.getSku());
            }
        }
        return result;
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
