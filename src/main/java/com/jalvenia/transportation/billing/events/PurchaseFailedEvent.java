package com.jalvenia.transportation.billing.events;

/**
 * Posted when a purchase did not complete, or could not start because another billing call was in
 * progress.
 */
public class PurchaseFailedEvent {
}
