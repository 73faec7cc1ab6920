/*
 * Keeps the ad-removal purchase state in SharedPreferences. processInventory and processPurchase
 * store the original purchase JSON for a one-time SKU and for a monthly subscription SKU under two
 * separate keys. hasPurchase reports true when either key holds a value. IAPProduct lists the SKUs
 * by product type and hands out copies.
 */
package com.jalvenia.transportation.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.jalvenia.transportation.BusScheduleApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingManager {

    private SharedPreferences prefs;

    public BillingManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean hasPurchase() {
        // Reads the application's "prefs" file directly rather than the prefs field passed to the
        // constructor.
        SharedPreferences prefs = BusScheduleApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String purchaseJson = prefs.getString("PREFS_REMOVE_AD_PURCHASE", null);
        String subscriptionPurchaseJson = prefs.getString("PREFS_REMOVE_AD_PURCHASE_SUBSCRIPTION", null);

        return purchaseJson != null || subscriptionPurchaseJson != null;
    }

    void processInventory(Map<String, Purchase> result) {
        Log.d("BillingManager", "Query inventory was successful.");
        // An empty result clears both keys, and putString with null removes a key, so hasPurchase
        // then returns false. A non-empty result writes only the SKUs it contains, ignores unknown
        // SKUs, and leaves the key of any absent SKU as it was.
        if (result.isEmpty()) {
            prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE", null).apply();
            prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE_SUBSCRIPTION", null).apply();
        } else {
            for (String sku : result.keySet()) {
                Log.d("BillingManager", "Received the following purchase sku: " + sku);
                Purchase purchase = result.get(sku);
                switch (sku) {
                    case "remove.ads":
                        savePurchase(purchase);
                        break;
                    case "remove.ads.subscription.monthly.1":
                        saveSubscriptionPurchase(purchase);
                        break;
                }
            }
        }
    }

    void processPurchase(final Purchase purchase) {
        // Wraps the single purchase in a one-entry map so the same SKU switch applies. Because the
        // map is never empty, this path never clears the stored keys.
        processInventory(new ArrayMap<String, Purchase>() {{
            put(purchase.getSku(), purchase);
        }});
    }

    private void saveSubscriptionPurchase(Purchase item) {
        // Only purchase state 0 stores the JSON; any other state leaves the subscription key
        // unchanged.
        switch (item.getPurchaseState()) {
            case 0:
                prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE_SUBSCRIPTION", item.getOriginalJson()).apply();
                break;
        }
    }

    private void savePurchase(final Purchase item) {
        Log.d("BillingManager", "Item " + item.getSku() + " has a state of: " + item.getPurchaseState());
        // Same rule for the one-time SKU: state 0 writes the JSON, and other states write nothing.
        switch (item.getPurchaseState()) {
            case 0:
                prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE", item.getOriginalJson()).apply();
                break;
        }
    }

    public static class IAPProduct {
        private static List<String> IN_APP_SKUS = new ArrayList<String>() {{
            add("remove.ads");
        }};
        private static List<String> SUBSCRIPTION_SKUS = new ArrayList<String>() {{
            add("remove.ads.subscription.monthly.1");
        }};

        /**
         * Returns a copy, so callers cannot change the static list.
         */
        public static List<String> getInAppSkus() {
            return new ArrayList<>(IN_APP_SKUS);
        }

        public static List<String> getSubscriptionSkus() {
            return new ArrayList<>(SUBSCRIPTION_SKUS);
        }
    }
}
