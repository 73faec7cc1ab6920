/*
 * Ordered sequence of GeoPoints that starts empty; setPoints swaps in the caller's list itself.
 */
package com.jalvenia.transportation.model;

import java.util.ArrayList;
import java.util.List;

public class GeoPath {
	private List<GeoPoint> points = new ArrayList<GeoPoint>();

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}

	
}
