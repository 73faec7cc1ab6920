/*
 * Draws StopMarker items on a GoogleMap through the clustering library's DefaultClusterRenderer;
 * both render hooks only call the superclass, so markers look exactly as the default renderer
 * makes them.
 */
package com.jalvenia.transportation.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class StopMarkerRenderer extends DefaultClusterRenderer<StopMarker> {


    public StopMarkerRenderer(Context context, GoogleMap map, ClusterManager<StopMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    /**
     * Changes to MarkerOptions here apply before the marker is added, while the later hook
     * receives the live Marker.
     */
    @Override
    protected void onBeforeClusterItemRendered(StopMarker item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(StopMarker clusterItem, Marker marker) {

        super.onClusterItemRendered(clusterItem, marker);
    }
}
