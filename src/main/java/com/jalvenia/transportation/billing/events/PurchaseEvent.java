/*
 * Carries only the bought product's sku; subscribers receive no price or purchase details.
 */
package com.jalvenia.transportation.billing.events;

/**
 * Posted after a purchase succeeded and BillingManager recorded it.
 */
public class PurchaseEvent {
    private final String sku;

    public PurchaseEvent(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
