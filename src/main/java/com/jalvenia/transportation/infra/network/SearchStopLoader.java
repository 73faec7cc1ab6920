package com.jalvenia.transportation.infra.network;

import android.content.Context;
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

/**
 * Loader to query for Stops using specified keywords and agency.
 * Needed as asynchronous operation
 *
 */
public class SearchStopLoader extends AsyncTaskLoader<List<Stop>> {
    private String query;
    private static final String logTag = SearchStopLoader.class.getSimpleName();
    private static final String charsetName = Charset.forName("UTF8").name();
    Gson gson = new Gson();

    /**
     * @param context The context to execute this loader on
     * @param query The string of keywords to query
     */
    public SearchStopLoader(Context context, String query) {
        super(context);
        this.query = query;

        Log.d(logTag, "created");

    }

    @Override
    public List<Stop> loadInBackground() {
        return loadStops();
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start sends a new request.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }

    /**
     * Construct the query string by appending the agency and keywords to the stop search endpoint
     * @return The constructed query string
     */
    private String buildQuery(){

        String params = null;
        try {
            String agency = getContext().getString(R.string.agency);
            // Only the keywords are URL-encoded, and the agency is appended as is. The keywords
            // "12th st" become "12th+st".
            params = "?agency=" + agency + "&query="
                    + URLEncoder.encode(this.query, charsetName);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not expected to run.
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Returns null on any failure: a bad URI, a download error, malformed JSON, or a null or
     * non-SUCCESS response.
     */
    public List<Stop> loadStops(){

        URI uri = null;
        try {
            uri = new URI("http://api.busapp.example/api/yourbus/stops/search"+ buildQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        WebServiceModule web = new WebServiceModule(uri);
        String result = web.download();

        if (!"success".equals(web.getStatus())){
            return null;
        }

        StopListResponse resp;

        try {


            ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
            // getBytes() encodes with the platform default charset, and this reader decodes those
            // bytes with the same charset.
            InputStreamReader reader = new InputStreamReader(in, Charset.defaultCharset());
            resp = gson.fromJson(reader, StopListResponse.class);

            if (resp == null) {
                Log.w(logTag, "keyword search response is null");
                return null;
            }


            // The JSON status is compared in upper case, unlike the lower-case "success" used by
            // WebServiceModule.
            if (!"SUCCESS".equals(resp.status)) {
                Log.w(logTag, "keyword search status code: " + resp.status);
                return null;
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(logTag, "returning keyword searches");

        return resp.stops;

    }

}
