// Stand-in for android-maps-utils' Cluster: a group of items shown as one marker.
package com.google.maps.android.clustering;

import java.util.Collection;

/**
 * Only getItems, where the real Cluster also has getPosition and getSize.
 */
public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();
}
