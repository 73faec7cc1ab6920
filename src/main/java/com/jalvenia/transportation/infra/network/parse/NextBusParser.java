/*
 * Stores the stream given to it and tries once to create a pull parser. If the factory fails, the
 * trace is printed and pullParser stays null, so subclasses must check it. getStatus returns null
 * until a subclass sets status.
 */
package com.jalvenia.transportation.infra.network.parse;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base of the NextBus feed parsers: holds the input, a pull parser (null if none could be made),
 * and the status of the last parse ("success", "error_server" or "error_parse").
 */
public abstract class NextBusParser {

	protected InputStream inputStream;
	protected XmlPullParser pullParser;
	protected String status;

	public NextBusParser(InputStream input) {
		this.inputStream = input;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public String getStatus() {
		return status;
	}
}
