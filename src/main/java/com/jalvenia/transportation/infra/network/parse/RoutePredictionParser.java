/*
 * Parses a predictions document in one event pass, keeping a current RoutePrediction and the list
 * of SinglePredictions gathered for it. A predictions start tag begins a new current prediction,
 * and each prediction element adds to the current list. The predictions end tag files the current
 * prediction into the result list. A server Error element sets the status, the retry flag and the
 * message, and logs an analytics event carrying that message. The result list is created anew on
 * each parse call that finds a non-null inherited parser, so getPredictions returns null before
 * then.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a predictions document into one RoutePrediction per direction of each predictions
 * element (one for an element without directions), each with its SinglePredictions. An Error
 * element also records its message and whether a retry is advised.
 */
public class RoutePredictionParser extends NextBusParser {


	/**
	 * Null until parse runs with a non-null inherited parser.
	 */
	private List<RoutePrediction> predictions;
	private String copyright;
	private String message;
	/**
	 * Defaults to true and changes only when an Error element carries a shouldRetry attribute.
	 */
	private boolean shouldRetry = true;

	public RoutePredictionParser(InputStream input) {
		super(input);
	}

	public void parse() {
		if (pullParser != null) {
			predictions = new ArrayList<RoutePrediction>();
			status = "success";
			try {
				XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
				// A new parser from the factory reads the stream, while the inherited field serves
				// only for the null check above.
				XmlPullParser pullParser = xmlFactoryObject.newPullParser();
				pullParser.setInput(inputStream, null);

				int event = pullParser.getEventType();
				RoutePrediction route = null;
				List<SinglePrediction> singlePredictions = null;

				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("body".equals(pullParser.getName())){
							copyright = pullParser.getAttributeValue(null, "copyright");
						} else if ("predictions".equals(pullParser.getName())) {
							route = new RoutePrediction();
							singlePredictions = new ArrayList<SinglePrediction>();
							route.setAgencyTitle(pullParser.getAttributeValue(null, "agencyTitle"));
							route.setRouteTag(pullParser.getAttributeValue(null, "routeTag"));
							route.setRouteTitle(pullParser.getAttributeValue(null, "routeTitle"));
							route.setStopTag(pullParser.getAttributeValue(null, "stopTag"));
							route.setStopTitle(pullParser.getAttributeValue(null, "stopTitle"));
							// This no-predictions title is only a default. A later direction child
							// overwrites it with its own title.
							route.setDirectionTitle(pullParser.getAttributeValue(null, "dirTitleBecauseNoPredictions"));
						} else if ("direction".equals(pullParser.getName()) ) {
							// A second direction child closes the first one's prediction and
							// starts its own for the same route and stop.
							if (!singlePredictions.isEmpty()) {
								route.setSinglePredictions(singlePredictions);
								predictions.add(route);
								RoutePrediction previous = route;
								route = new RoutePrediction();
								singlePredictions = new ArrayList<SinglePrediction>();
								// The copy carries the route and stop fields but not the agency
								// title.
								route.setRouteTag(previous.getRouteTag());
								route.setRouteTitle(previous.getRouteTitle());
								route.setStopTag(previous.getStopTag());
								route.setStopTitle(previous.getStopTitle());
							}
							route.setDirectionTitle(pullParser.getAttributeValue(null, "title"));
						} else if ("prediction".equals(pullParser.getName())) {
							SinglePrediction p = new SinglePrediction();
							p.setBlock(pullParser.getAttributeValue(null, "block"));
							p.setDirTag(pullParser.getAttributeValue(null, "dirTag"));
							p.setEpoch(pullParser.getAttributeValue(null, "epochTime"));
							p.setIsDepart(pullParser.getAttributeValue(null, "isDeparture"));
							p.setLayover(pullParser.getAttributeValue(null, "affectedByLayover"));
							p.setMinutes(pullParser.getAttributeValue(null, "minutes"));
							p.setSeconds(pullParser.getAttributeValue(null, "seconds"));
							p.setTripTag(pullParser.getAttributeValue(null, "tripTag"));
							p.setVehicle(pullParser.getAttributeValue(null, "vehicle"));
							singlePredictions.add(p);
						} else if("Error".equals(pullParser.getName())) {
							status = "error_server";
							// Example: shouldRetry="false" sets the flag to false, and any other
							// value sets it to true. A missing attribute keeps the earlier value.
							String shouldRetry = pullParser.getAttributeValue(null, "shouldRetry");
							if (shouldRetry != null) {
								this.shouldRetry = !shouldRetry.equals("false");
							}
							Map<String,String> params = new HashMap<String, String>();
							// nextText consumes the Error element's text and leaves the parser on
							// its end tag, which the next call at the loop's end then steps past.
							message = pullParser.nextText();
							params.put("message", message);
							FlurryAgent.logEvent("NextBus API Error", params);
						}

						break;
					case XmlPullParser.END_TAG:
						// The current prediction is added even when it holds no predictions, so a
						// stop without arrivals still yields an entry with the no-predictions
						// direction title.
						if ("predictions".equals(pullParser.getName())) {
							route.setSinglePredictions(singlePredictions);
							predictions.add(route);
						}

						break;
					default:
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

	public List<RoutePrediction> getPredictions() {
		return predictions;
	}

	public String getMessage() {
		return message;
	}

	public boolean getShouldRetry() {
		return shouldRetry;
	}
}
