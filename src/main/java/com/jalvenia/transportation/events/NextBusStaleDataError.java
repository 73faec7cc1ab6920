package com.jalvenia.transportation.events;

/**
 * Posted when the NextBus feed answers with a final error showing that the stored route data is stale.
 */
public class NextBusStaleDataError {
}
