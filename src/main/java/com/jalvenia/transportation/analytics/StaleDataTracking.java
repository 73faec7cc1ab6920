/*
 * Wraps Analytics.trackEvent with the fixed "StaleData" category for three moments: stale data
 * found (labeled by agency tag), dialog shown, and whether the user accepted the refresh.
 */
package com.jalvenia.transportation.analytics;

public class StaleDataTracking {

    public static void trackStaleDataFound(String agencyTag) {
        Analytics.trackEvent("StaleData", "StaleDataFound", agencyTag);
    }

    public static void trackDialogShown() {
        Analytics.trackEvent("StaleData", "StaleDataDialogShown");
    }

    public static void trackRefreshResponse(boolean accept) {
        Analytics.trackEvent("StaleData", accept ? "StaleDataRefreshAccept" : "StaleDataRefreshDismiss");
    }
}
