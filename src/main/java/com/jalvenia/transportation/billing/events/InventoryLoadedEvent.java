/*
 * Event carrying the purchases and SKU details of a loaded inventory, both keyed by String; the
 * getters hand out fresh ArrayMap copies, so subscribers can change them without touching the
 * event's own maps.
 */
package com.jalvenia.transportation.billing.events;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.jalvenia.transportation.billing.Purchase;
import com.jalvenia.transportation.billing.SkuDetails;

import java.util.Map;

public class InventoryLoadedEvent {
    private Map<String, Purchase> purchases;
    private Map<String, SkuDetails> skuDetails;

    public InventoryLoadedEvent(Map<String, Purchase> purchases, Map<String, SkuDetails> skuDetails) {
        this.purchases = purchases;
        this.skuDetails = skuDetails;

        // Logs each description, so skuDetails and every entry in it must be non-null or
        // construction throws.
        for (String sku : this.skuDetails.keySet()) {
            Log.d("Inventory", this.skuDetails.get(sku).getDescription());
        }
    }

    public ArrayMap<String, Purchase> getPurchases() {
        ArrayMap<String, Purchase> map = new ArrayMap<>();
        map.putAll(this.purchases);
        return map;
    }

    public Map<String, SkuDetails> getSkuDetails() {
        ArrayMap<String, SkuDetails> map = new ArrayMap<>();
        map.putAll(this.skuDetails);
        return map;
    }
}
