/*
 * Coordinate pair stored as unparsed strings, both null until set; callers must parse them before
 * any numeric use.
 */
package com.jalvenia.transportation.model;

public class GeoPoint {
	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
}
