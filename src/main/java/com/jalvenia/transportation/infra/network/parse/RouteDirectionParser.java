/*
 * Reads a route document and keeps only the direction elements whose useForUI attribute is exactly
 * "false", along with the route tag. It reuses the inherited pull parser without a null check. It
 * attaches whatever directions were gathered to the route even when a parse exception cut the read
 * short.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RouteDirectionParser extends NextBusParser{
	private Route route = new Route();
	private List<Direction> directions = new ArrayList<Direction>();

	public RouteDirectionParser(InputStream input) {
		super(input);
	}
	
	public void parse() {
		try {
			status = "success";
			pullParser.setInput(inputStream, null);
			int event = pullParser.getEventType(); 
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("direction".equals(pullParser.getName())) {
						// A direction with no useForUI attribute, or with any value other than
						// "false", is skipped.
						if ("false".equals(pullParser.getAttributeValue(null, "useForUI"))) {
							Direction d = new Direction();
							d.setName(pullParser.getAttributeValue(null, "name"));
							d.setTag(pullParser.getAttributeValue(null, "tag"));
							d.setTitle(pullParser.getAttributeValue(null, "title"));
							d.setUseForUi(pullParser.getAttributeValue(null, "useForUI"));
							directions.add(d);
						}
					} else if ("route".equals(pullParser.getName())) {
						this.route.setTag(pullParser.getAttributeValue(null, "tag"));
					}
					break;
				}
				event = pullParser.next(); 
			}
				
		} catch (XmlPullParserException e) {
			status = "error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status = "error_parse";
			e.printStackTrace();
		}
		// Sits outside the try, so directions collected before an exception are still set on the
		// route.
		this.route.setDirections(directions);

	}
	
	public Route getRoute() {
		return route;
	}
}
