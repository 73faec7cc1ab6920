// Stand-in for android-maps-utils' DefaultClusterRenderer: one plain marker per item.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> itemsByMarker = new HashMap<>();

    /**
     * Context and clusterManager go unused here, unlike in the library.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map,
                                  ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /**
     * Replaces the markers drawn before with one marker for each item.
     */
    public void render(Collection<T> items) {
        for (Marker marker : itemsByMarker.keySet()) {
            marker.remove();
        }
        itemsByMarker.clear();
        // Every item always gets its own marker here, whereas the library's renderer groups nearby
        // items into cluster markers.
        for (T item : items) {
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, markerOptions);
            Marker marker = map.addMarker(markerOptions);
            itemsByMarker.put(marker, item);
            onClusterItemRendered(item, marker);
        }
    }

    public T getClusterItem(Marker marker) {
        return itemsByMarker.get(marker);
    }
}
