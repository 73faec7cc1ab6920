// Stand-in for Google Analytics' Tracker: logs each hit and its screen name, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(TAG, "advertising id collection: " + enabled);
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "screen " + screenName + ": " + hit);
    }
}
