/*
 * Transit route: tag, title, two color strings, a bounding box as min and max latitude and
 * longitude strings, and its stops, directions and geo paths. Strings start as "" and stops and
 * directions as empty lists, but geoPaths starts null. fromCursor fills only the scalar columns;
 * the lists must be set separately through the setters, which store the caller's list itself.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Route{

	private String tag = "";
	private String title = "";
	private String color = "";
	private String oppositeColor = "";
	/**
	 * Bounds stay strings, so callers parse them before any numeric use.
	 */
	private String minLatitude = "";
	private String maxLatitude = "";
	private String minLongitude = "";
	private String maxLongitude = "";
	private List<Stop> stops = new ArrayList<Stop>();
	private List<Direction> directions = new ArrayList<Direction>();
	/**
	 * Null until setGeoPaths is called, unlike the other lists, so readers must check for null.
	 */
	private List<GeoPath> geoPaths;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getOppositeColor() {
		return oppositeColor;
	}

	public void setOppositeColor(String oppositeColor) {
		this.oppositeColor = oppositeColor;
	}

	public String getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(String minLatitude) {
		this.minLatitude = minLatitude;
	}

	public String getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(String maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public String getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(String minLongitude) {
		this.minLongitude = minLongitude;
	}

	public String getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(String maxLongitude) {
		this.maxLongitude = maxLongitude;
	}

	public List<Stop> getStops() {
		return stops;
	}

	public void setStops(List<Stop> stops) {
		this.stops = stops;
	}

	@Override
	public String toString() {
		// Example: title "Crosstown" and tag "7" give "[ title : Crosstown ] [ tag : 7 ]".
		return "[ title : " + this.title + " ] [ tag : " + this.tag+" ]";
	}

	public List<Direction> getDirections() {
		return directions;
	}

	public void setDirections(List<Direction> directions) {
		this.directions = directions;
	}

	public List<GeoPath> getGeoPaths() {
		return geoPaths;
	}

	public void setGeoPaths(List<GeoPath> geoPaths) {
		this.geoPaths = geoPaths;
	}

	/**
	 * Reads the current row without moving the cursor and, unlike Direction.fromCursor, without
	 * checking whether it is closed; column names are unprefixed, such as "tag" and
	 * "opposite_color".
	 */
	public static Route fromCursor(Cursor cursor){
		
		Route route = new Route();
		
		route.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		route.setColor(cursor.getString(cursor.getColumnIndex("color")));
		route.setOppositeColor(cursor.getString(cursor.getColumnIndex("opposite_color")));
		route.setTag(cursor.getString(cursor.getColumnIndex("tag")));
		route.setMaxLatitude(cursor.getString(cursor.getColumnIndex("max_latitude")));
		route.setMinLatitude(cursor.getString(cursor.getColumnIndex("min_latitude")));
		route.setMaxLongitude(cursor.getString(cursor.getColumnIndex("max_longitude")));
		route.setMinLongitude(cursor.getString(cursor.getColumnIndex("min_longitude")));
		
		return route;
	}

}
