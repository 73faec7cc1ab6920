/*
 * Reads a schedule document by nested descent rather than one event switch. parseRoutes walks the
 * children of the root, parseRoute walks each route, and parseHeaders and parseBlock walk the
 * header and tr rows. Each loop advances with next until it meets an END_TAG, so each level
 * expects to start on its element's start tag and returns on that element's end tag. Child
 * elements it skips are expected to hold no element children of their own. The constructor binds
 * the input first, and parse then steps onto the root and stores the result in the public
 * schedules field.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.model.RouteSchedule.Block;
import com.jalvenia.transportation.model.RouteSchedule.Header;
import com.jalvenia.transportation.model.RouteSchedule.StopSchedule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScheduleParser extends NextBusParser {

	public List<RouteSchedule> schedules;

	/**
	 * The input is bound here, so a parse exception sets status to "error_parse" before parse
	 * runs, and parse later resets it to "success".
	 */
	public ScheduleParser(InputStream input) {
		super(input);
		try {
			pullParser.setInput(inputStream, null);
			pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		} catch (XmlPullParserException e) {
			status = "error_parse";
			e.printStackTrace();
		}
	}

	public void parse() {
		try {
			status = "success";
			// Moves from START_DOCUMENT onto the root's start tag, so parseRoutes iterates the
			// root's children.
			pullParser.next();
			schedules = parseRoutes();
		} catch (XmlPullParserException e) {
			status = "error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status = "error_parse";
			e.printStackTrace();
		}
	}

	private List<RouteSchedule> parseRoutes() throws IOException, XmlPullParserException {
		List<RouteSchedule> routes = new ArrayList<RouteSchedule>();
		// Text and whitespace events fail the START_TAG test and are skipped; the loop ends at the
		// root's end tag.
		while(pullParser.next() != XmlPullParser.END_TAG) {
			if (pullParser.getEventType() == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("route")) {
					routes.add(parseRoute());
				}
			}
		}
		
		return routes;
	}
	
	private RouteSchedule parseRoute() throws IOException, XmlPullParserException {
		RouteSchedule route = new RouteSchedule();
		route.tag = pullParser.getAttributeValue(null, "tag");
		route.title = pullParser.getAttributeValue(null, "title");
		// scheduleClass is stored as version and serviceClass as day.
		route.version = pullParser.getAttributeValue(null, "scheduleClass");
		route.day = pullParser.getAttributeValue(null, "serviceClass");
		route.dirTag = pullParser.getAttributeValue(null, "direction");
		route.blocks = new ArrayList<RouteSchedule.Block>();
		while(pullParser.next() != XmlPullParser.END_TAG) {
			if (pullParser.getEventType() == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("header")) {
					// A second header element would replace the map from the first.
					route.headers = parseHeaders();
				} else if (pullParser.getName().equals("tr")) {
					route.blocks.add(parseBlock());
				}
			}
		}

		return route;
	}

	private Map<String, RouteSchedule.Header> parseHeaders() throws IOException, XmlPullParserException {
		// Insertion order keeps the stops in the header's column order, each tag mapped to its
		// title. A repeated tag keeps its first position but takes the last title.
		Map<String, Header> headers = new LinkedHashMap<String, RouteSchedule.Header>();
		while(pullParser.next() != XmlPullParser.END_TAG) {
			if (pullParser.getEventType() == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("stop")) {
					Header h = new RouteSchedule.Header();
					h.tag = pullParser.getAttributeValue(null, "tag");
					h.title = readText();
					headers.put(h.tag, h);
				}
			}
		}
		
		return headers;
	}

	private Block parseBlock() throws IOException, XmlPullParserException {
		Block block = new Block();
		while(pullParser.next() != XmlPullParser.END_TAG) {
			if (pullParser.getEventType() == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("stop")) {
					StopSchedule stop = new StopSchedule();
					stop.tag = pullParser.getAttributeValue(null, "tag");
					stop.epochTime = pullParser.getAttributeValue(null, "epochTime");
					readText();
					// Keyed by stop tag, so a tag repeated within one row keeps only its last
					// time. The element's text is read and dropped.
					block.stopSchedules.put(stop.tag, stop);
				}
			}
		}
		
		return block;
	}

	/**
	 * Expects the parser on the start tag of a text-only element. It returns that text and leaves
	 * the parser on the element's end tag, which the callers' loops then step past.
	 */
	public String readText() throws IOException, XmlPullParserException {
		String result = "";
		pullParser.next();
		result = pullParser.getText();
		pullParser.nextTag();
		return result;
	}
}
