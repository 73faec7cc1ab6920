package com.jalvenia.transportation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Represents helper class for location.
 * <p>
 * Helper class, which handles GoogleApi connectivity.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Instance of logging TAG.
     */
    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Instance of GoogleApiClient
     */
    private GoogleApiClient googleApiClient;

    /**
     * Constructor, which connects to GoogleApi.
     *
     * @param context Instance of Context.
     */
    public LocationHelper(Context context) {
        // connect() is asynchronous. Until the client is connected, getLastKnownLocation returns
        // null.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Finds nearest position based on location.
     *
     * @param cursor   Instance of Cursor to iterate through.
     * @param location Instance of Location to compute distance.
     * @return int value representing position where nearest stop is located.
     */
    public static int findNearestStopPosition(Cursor cursor, Location location) {
        // A null cursor, an empty cursor or a null location all return 0, the same as when the
        // first row is nearest.
        int position = 0;
        if (cursor != null) {
            // 1e9 metres exceeds any distance on Earth, so the first row always sets position.
            float shortestDistance = 1000000000;
            if (cursor.moveToFirst() && location != null) {
                while (true) {
                    // distanceBetween writes the distance into results[0]. The remaining slots
                    // receive bearings.
                    float[] results = new float[3];
                    // Coordinates are stored as strings. A value that does not parse throws
                    // NumberFormatException.
                    double lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("stop_latitude")));
                    double lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("stop_longitude")));
                    Location.distanceBetween(
                            location.getLatitude(),
                            location.getLongitude(),
                            lat,
                            lng,
                            results);
                    float distance = results[0];
                    // The comparison is strict, so on a tie the earlier row wins.
                    if (distance < shortestDistance) {
                        shortestDistance = distance;
                        position = cursor.getPosition();
                    }
                    boolean hasNext = cursor.moveToNext();
                    if (!hasNext) {
                        break;
                    }
                }
                // Rewinds the cursor, which the loop left past the last row.
                cursor.moveToFirst();
            }
        }
        return position;
    }

    /**
     * Gets last known Location from GoogleApiClient.
     *
     * @return Location instance.
     */
    public Location getLastKnownLocation() {
        // Either fine or coarse permission is enough. Null is returned only when both are missing.
        if (ContextCompat.checkSelfPermission(googleApiClient.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(googleApiClient.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            if (!googleApiClient.isConnected()) {
                return null;
            }
        }
        // This can still be null when no location fix is known yet.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * Invoked when GoogleApiClient is connected successfully.
     *
     * @param connectionHint Instance of Bundle instance.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        //classes which implement this can do something you need FusedLocationService.
    }

    /**
     * Invoked when GoogleApiClient's connection gets suspended.
     *
     * @param cause int representing cause.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        //classes which implement this can do something you need FusedLocationService.
    }

    /**
     * Invoked when GoogleApiClient's connection fails.
     *
     * @param result Instance of ConnectionResult to get more information on failure.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        //classes which implement this can do something you need FusedLocationService.
    }
}
