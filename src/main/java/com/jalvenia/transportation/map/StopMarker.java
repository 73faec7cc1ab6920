/*
 * Adapts a Stop into a clustering map item: the constructor parses the stop's string coordinates
 * into a LatLng and builds the title and a route-list snippet once, and the getters return those
 * stored values.
 */
package com.jalvenia.transportation.map;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.jalvenia.transportation.model.Stop;

import java.util.Set;

/**
 * This class represents each stop on the transit routes.
 *
 */

public class StopMarker implements ClusterItem {

    private Stop stop;

    private LatLng position;

    private Set<String> routes;

    private final String title;
    private final String snippet;

    public StopMarker(Stop stop,Set<String> routes) {
        this.stop = stop;
        // Double.parseDouble throws on null or non-numeric text, so a Stop without parsable
        // coordinates cannot become a marker.
        double lat = Double.parseDouble(this.stop.getLatitude());
        double lng = Double.parseDouble(this.stop.getLongitude());
        this.position = new LatLng(lat, lng);
        this.routes = routes;
        this.title = stop.getTitle();
        // Example: routes {"51A", "72"} give "Routes: 51A, 72", in the set's iteration order.
        snippet = "Routes: " + TextUtils.join(", ", this.routes);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public Stop getStop() {
        return stop;
    }
}
