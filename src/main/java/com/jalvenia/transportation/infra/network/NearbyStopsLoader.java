/*
 * Fetches the transit stops near one location as JSON from the transit API and returns them as a
 * list, or null. The constructor turns the location's latitude and longitude into strings at once.
 * buildQueryString URL-encodes them together with the agency, and loadNearbyStops downloads and
 * parses the reply with Gson on the loader's background thread.
 */
package com.jalvenia.transportation.infra.network;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.responses.StopListResponse;
import com.jalvenia.transportation.model.Stop;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

public class NearbyStopsLoader extends AsyncTaskLoader<List<Stop>> {
    private final String logTag = NearbyStopsLoader.class.getSimpleName();
    private final String baseUrl;
    private final String agency;
    private String latitude;
    private String longitude;
    private static final String ASCII_CHARSET = Charset.forName("US-ASCII").name();
    private Location location;
    private boolean succeeded;

    /**
     * Constructor for a loader capable of fetching the stops near a location.
     */
    public NearbyStopsLoader(Context context, Location location) {
        super(context);
        this.agency = context.getString(R.string.agency);
        this.baseUrl = "http://api.transitapp.example/api/transit/stops/nearby/fetch";
        // String.valueOf keeps the double's decimal form, so 37.8 becomes "37.8" and -122.27
        // becomes "-122.27".
        this.latitude = String.valueOf(location.getLatitude());
        this.longitude = String.valueOf(location.getLongitude());
        this.location = location;
    }

    @Override
    public List<Stop> loadInBackground() {
        return loadNearbyStops();
    }

    public List<Stop> loadNearbyStops() {
        List<Stop> stops = null;
        succeeded = false;
        URI requestUri = null;

        //build params.
        try {
            // Null comes back only when the charset is unsupported, and then no request is made.
            String parameterString = buildQueryString();
            if (parameterString == null) {
                Log.d(logTag, "problem getting url params");
                return stops;
            }
            requestUri = new URI(baseUrl + parameterString);

        }  catch (URISyntaxException e) {
            e.printStackTrace();
        }

        //create web service instance.
        WebServiceModule webService = new WebServiceModule(requestUri);
        String jsonResponse = webService.download();
        Log.d(logTag, "execution done");
        // Each failure path returns the stops list while it is still null.
        if (!"success".equals(webService.getStatus())) {
            succeeded = false;
            Log.w(logTag, "Network Error");
            return stops;
        }
        ByteArrayInputStream responseStream = new ByteArrayInputStream(jsonResponse.getBytes());
        StopListResponse response = null;
        Gson gson = new Gson();
        try {
            // The bytes are read back with the platform default charset that getBytes() used.
            response = gson.fromJson(new InputStreamReader(responseStream, Charset.defaultCharset()), StopListResponse.class);
        }
        catch(JsonSyntaxException e) {
            e.printStackTrace();
            return stops;
        }
        // A null response, which Gson gives for an empty body, and a non-SUCCESS status are logged
        // differently, but both return null.
        if (response == null) {
            Log.w(logTag, "nearby response is null");
        }
        else if (!"SUCCESS".equals(response.status)) {
            Log.w(logTag, "nearby status code: " + response.status);
        }
        else {
            stops = response.stops;
        }
        return stops;

    }

    private String buildQueryString() {
        String queryString = null;
        try {
            // With US-ASCII, URLEncoder leaves letters, digits and '.', '-', '*', '_' unchanged,
            // so a coordinate such as -122.27 passes through as is, while a space in the agency
            // becomes '+'.
            queryString = "?agency=" + URLEncoder.encode(agency, ASCII_CHARSET) +
                    "&lat=" + URLEncoder.encode(latitude, ASCII_CHARSET) +
                    "&lon=" + URLEncoder.encode(longitude, ASCII_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return queryString;
        }


        return queryString;
    }


}
