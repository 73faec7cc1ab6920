/*
 * Event posted when inventory cannot be loaded, with an optional message that may be null.
 */
package com.jalvenia.transportation.billing.events;

public class InventoryLoadFailedEvent {
    private final String message;

    public InventoryLoadFailedEvent() {
        this(null);
    }

    public InventoryLoadFailedEvent(String msg) {
        message = msg;
    }

    public String getMessage() {
        return message;
    }
}
