/*
 * Plain mutable holder. Coordinates, heading and report age stay strings that callers must parse,
 * and any attribute never assigned stays null.
 */
package com.jalvenia.transportation.model;

/**
 * One vehicle from the vehicleLocations feed; the attributes are kept as received.
 */
public class VehicleLocation {
	public String id;
	public String routeTag;
	public String directionTag;
	public String latitude;
	public String longitude;
	public String heading;
	public String predictable;
	public String secsSinceReport;
}
