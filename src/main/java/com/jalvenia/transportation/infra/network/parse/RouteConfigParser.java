/*
 * Builds one Route from a route-configuration XML document by walking pull-parser events once.
 * Attributes of the route element fill the route itself. A stop element is read as a full route
 * stop while the last opened parent was route, and as a stop-tag reference while it was direction.
 * Each path gathers its point children and is appended at its end tag, and each direction is
 * appended at its end tag in the same way. The gathered stops, directions and paths are attached
 * to the route only after the document has been read to its end, so a parse exception leaves them
 * unattached.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.GeoPath;
import com.jalvenia.transportation.model.GeoPoint;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RouteConfigParser extends NextBusParser  {

	@SuppressWarnings("unused")
	private static final String TAG = RouteConfigParser.class.getSimpleName();
	/**
	 * Filled in place by parse; getRoute hands back this same instance.
	 */
	private Route route = new Route();
	private List<Stop> stops = new ArrayList<Stop>();
	private List<Direction> directions = new ArrayList<Direction>();
	private List<GeoPath> paths = new ArrayList<GeoPath>();

	public RouteConfigParser(InputStream input) {
		super(input);
	}

	public Route getRoute() {
		return route;
	}

	/**
	 * Does nothing when the inherited parser is null. Otherwise status starts as "success" and
	 * becomes "error_server" on an Error element, or "error_parse" on a parser or I/O exception.
	 */
	public void parse() {
		if (pullParser != null) {
			status = "success";
			try {
				XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
				// A fresh parser from the factory reads the stream; this local hides the inherited
				// field, which serves only for the null check above.
				XmlPullParser pullParser = xmlFactoryObject.newPullParser();
				pullParser.setInput(inputStream, null);

				int event = pullParser.getEventType();
				List<GeoPoint> points = null;
				GeoPath path = null;
				Direction direction = null;
				// Holds the most recently opened route or direction element and is never set back
				// at end tags, so once a direction has opened, later stop elements are treated as
				// direction stops.
				String parentName = "";
				List<String> directionStops = null;
				// False only for a direction whose useForUI is exactly "false"; such a direction
				// records no stop tags but is still added to the list.
				boolean validDirection = true;

				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("route".equals(pullParser.getName())) {
							parentName = "route";
							route.setTag(pullParser.getAttributeValue(null, "tag"));
							route.setTitle(pullParser.getAttributeValue(null, "title"));
							route.setColor(pullParser.getAttributeValue(null, "color"));
							route.setOppositeColor(pullParser.getAttributeValue(null, "oppositeColor"));
							route.setMaxLatitude(pullParser.getAttributeValue(null, "latMax"));
							route.setMinLatitude(pullParser.getAttributeValue(null, "latMin"));
							route.setMaxLongitude(pullParser.getAttributeValue(null, "lonMax"));
							route.setMinLongitude(pullParser.getAttributeValue(null, "lonMin"));
						} else if ("stop".equals(pullParser.getName())) {
							// check which parent we are undertaking to evaluate child/'stop' elements
							if ("route".equals(parentName)) {
								Stop s = new Stop();
								s.setLatitude(pullParser.getAttributeValue(null, "lat"));
								s.setLongitude(pullParser.getAttributeValue(null, "lon"));
								s.setStopId(pullParser.getAttributeValue(null, "stopId"));
								s.setTag(pullParser.getAttributeValue(null, "tag"));
								s.setTitle(pullParser.getAttributeValue(null, "title"));
								stops.add(s);
							} else if ("direction".equals(parentName)) {
								if (validDirection) {
									directionStops.add(pullParser.getAttributeValue(null, "tag"));
								}
							}
						} else if ("direction".equals(pullParser.getName())) {
							parentName = "direction";
							direction = new Direction();
							direction.setName(pullParser.getAttributeValue(null, "name"));
							direction.setTag(pullParser.getAttributeValue(null, "tag"));
							direction.setTitle(pullParser.getAttributeValue(null, "title"));
							direction.setUseForUi(pullParser.getAttributeValue(null, "useForUI"));
							// Example: useForUI="false" gives false, while "true" or a missing
							// attribute (null) gives true.
							validDirection = !"false".equals(direction.getUseForUi());
							directionStops = new ArrayList<String>();
						} else if ("path".equals(pullParser.getName())) {
							path = new GeoPath();
							points = new ArrayList<GeoPoint>();
						} else if ("point".equals(pullParser.getName())) {
							GeoPoint point = new GeoPoint();
							point.setLatitude(pullParser.getAttributeValue(null, "lat"));
							point.setLongitude(pullParser.getAttributeValue(null, "lon"));
							// Points are appended to the list of the most recently opened path.
							points.add(point);
						} else if ("Error".equals(pullParser.getName())) {
							// Only the status changes; parsing continues and the route is still
							// assembled from whatever else the document holds.
							status = "error_server";
						}
						break;
					case XmlPullParser.END_TAG:
						if (pullParser.getName().equals("direction")) {
							// A direction end tag without a preceding start leaves these null;
							// NullPointerException is not among the caught types, so it propagates
							// out of parse.
							if (direction != null && directionStops != null) {
								direction.setStopTags(directionStops);
								directions.add(direction);
							} else {
								throw new NullPointerException("Unexpected null value for direction!");
							}
						} else if (pullParser.getName().equals("path")) {
							if (path != null) {
								// This is the same list that the point elements were appended to
								// since the path opened.
								path.setPoints(points);
								paths.add(path);
							} else {
								throw new NullPointerException("Expected point!");
							}
						}

						break;
					default:
						break;
					}
					event = pullParser.next();
				}
				// Reached only when the loop gets to END_DOCUMENT without an exception.
				route.setStops(stops);
				route.setDirections(directions);
				route.setGeoPaths(paths);
			} catch (XmlPullParserException e) {
				status = "error_parse";
				e.printStackTrace();
			} catch (IOException e) {
				status = "error_parse";
				e.printStackTrace();
			}
		}
	}
}
