// Stand-in for Play services' FusedLocationProviderApi: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /**
     * The newest last known location over the device's providers, or null when none has one.
     * The caller must hold a location permission.
     */
    public Location getLastLocation(GoogleApiClient client) {
        // No check that the client is connected, where the real call throws IllegalStateException
        // if it is not.
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
