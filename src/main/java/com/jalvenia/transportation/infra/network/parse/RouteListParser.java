package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Route;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RouteListParser extends NextBusParser{

	/**
	 * Filled by parse in document order; getRoutes returns this list itself.
	 */
	private List<Route> routes =  new ArrayList<Route>();
	private String copyright;
	
	public RouteListParser(InputStream inputStream) {
		super(inputStream);
	}

	public List<Route> getRoutes() {
		return this.routes;
	}
	
	public void parse() {
		if(pullParser != null) {
			status = "success";
			
			try {
				XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
				// A new parser from the factory reads the stream; the inherited one is only
				// checked for null.
				XmlPullParser myparser = xmlFactoryObject.newPullParser();
				myparser.setInput(inputStream, null);
	
				int event = myparser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("body".equals(myparser.getName())){
							copyright = myparser.getAttributeValue(null, "copyright");
						} else if ("route".equals(myparser.getName())) {
							Route r = new Route();
							r.setTag(myparser.getAttributeValue(null, "tag"));
							r.setTitle(myparser.getAttributeValue(null, "title"));
							routes.add(r);
						} else if("Error".equals(myparser.getName())) {
							status = "error_server";
						}

						break;
					default:
						break;
					}
					event = myparser.next();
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
}
