package com.jalvenia.transportation.events;

/**
 * Posted when the route data has been rebuilt after a stale-data error.
 */
public class StaleDataRecoveryFinishedEvent {
}
