/*
 * Collects one VehicleLocation per vehicle element of a vehicle-location document, copying its
 * attributes as raw strings. It uses the inherited pull parser directly and skips all work when
 * that parser is null, though status is set to "success" before that check. Parser or I/O
 * exceptions set "error_parse" and leave the vehicles read so far in the list.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.VehicleLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VehicleLocationParser extends NextBusParser {
	@SuppressWarnings("unused")
	private static final String TAG = VehicleLocationParser.class.getSimpleName();
	/**
	 * Accumulates over the whole document; getVehicles returns this same list.
	 */
	private List<VehicleLocation> vehicles = new ArrayList<VehicleLocation>();

	public VehicleLocationParser(InputStream input) {
		super(input);
	}

	public void parse() {
		status = "success";
		if (pullParser != null) {
			try {
				pullParser.setInput(inputStream, null);
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (!"body".equals(pullParser.getName())) {
							if ("vehicle".equals(pullParser.getName())) {
								VehicleLocation v = new VehicleLocation();
								// Each field keeps the attribute text unconverted, or null when
								// the attribute is absent.
								v.directionTag = pullParser.getAttributeValue(null, "dirTag");
								v.heading = pullParser.getAttributeValue(null, "heading");
								v.latitude = pullParser.getAttributeValue(null, "lat");
								v.longitude = pullParser.getAttributeValue(null, "lon");
								v.predictable = pullParser.getAttributeValue(null, "predictable");
								v.routeTag = pullParser.getAttributeValue(null, "routeTag");
								v.secsSinceReport = pullParser.getAttributeValue(null, "secsSinceReport");
								v.id = pullParser.getAttributeValue(null, "id");
								vehicles.add(v);
							}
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
		}
	}

	public List<VehicleLocation> getVehicles() {
		return vehicles;
	}
}
