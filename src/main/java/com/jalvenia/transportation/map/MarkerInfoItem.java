/*
 * Immutable holder whose three strings are fixed in the constructor without checks, so any of them
 * may be null if passed that way.
 */
package com.jalvenia.transportation.map;

/**
 * What a stop marker on the map stands for: its route, stop tag and stop id, read when the marker
 * is tapped.
 */
public class MarkerInfoItem {

    public final String routeTag;

    public final String stopTag;

    public final String stopId;

    public MarkerInfoItem(String routeTag, String stopTag, String stopId) {
        this.routeTag = routeTag;
        this.stopTag = stopTag;
        this.stopId = stopId;
    }
}
