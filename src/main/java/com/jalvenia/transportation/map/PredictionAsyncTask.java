/*
 * Downloads arrival predictions from the NextBus public XML feed and parses them into
 * RoutePrediction objects. The constructor reads the query from a Bundle: loader type 0 asks for
 * one stop, by stop tag or by stop id, and type 1 asks for several route and stop-tag pairs.
 * doInBackground calls loadPredictions, which builds the URL and downloads it with
 * WebServiceModule. It parses the text with RoutePredictionParser and, for multi-stop queries,
 * keeps one prediction per requested pair. Any failed step yields null.
 */
package com.jalvenia.transportation.map;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.infra.network.parse.RoutePredictionParser;
import com.jalvenia.transportation.model.RoutePrediction;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PredictionAsyncTask extends AsyncTask {
    private static final String TAG = PredictionAsyncTask.class.getSimpleName();
    private String stopTag;
    private String stopId;
    private String route;
    private String agency;
    private boolean multiStops;
    private String[] routeList;
    private String[] stopTagList;
    private boolean useStopTag;
    private List<RoutePrediction> predictions;

    @Override
    public Object doInBackground(Object[] params) {
        return loadPredictions();
    }

    public PredictionAsyncTask(Context context, Bundle args) {


        this.agency = context.getString(R.string.agency);

        // Any loader type other than 0 or 1 leaves every query field at its default, so multiStops
        // and useStopTag stay false.
        int loaderType = args.getInt("LOADER_TYPE_ARGS_KEY");
        switch (loaderType) {
            case 0:
                multiStops = false;
                route = args.getString("ROUTE_ARGS_KEY");
                stopId = args.getString("STOP_ID_ARGS_KEY");
                useStopTag = args.getBoolean("USE_STOP_TAG_ARG_KEY");

                // stopTag is read only when useStopTag is set; otherwise it stays null and
                // buildUrl uses stopId.
                if (useStopTag) {
                    stopTag = args.getString("STOP_TAG_ARG_KEY");
                }
                break;
            case 1:
                multiStops = true;
                // Parallel arrays: index i pairs route i with stop tag i. buildUrl loops over
                // routeList's length and filterPredictions over stopTagList's length, both by
                // position.
                routeList = args.getStringArray("ROUTE_LIST_ARGS_KEY");
                stopTagList = args.getStringArray("STOP_TAG_LIST_ARGS_KEY");
                break;
        }
    }

    public List<RoutePrediction> loadPredictions(Void... params) {
        Log.d(TAG, "loadInBackground()");
        // Stays null unless both the download status and the parser status equal success.
        List<RoutePrediction> result = null;

        String uri = buildUrl(agency);
        WebServiceModule module = new WebServiceModule(URI.create(uri));
        String data = module.download();

        if ("success".equals(module.getStatus())) {
            // getBytes encodes with the platform default charset before the parser reads the text.
            final ByteArrayInputStream stream = new ByteArrayInputStream(data.getBytes());
            RoutePredictionParser parser = new RoutePredictionParser(stream);
            parser.parse();

            if ("success".equals(parser.getStatus())) {
                predictions = parser.getPredictions();

                // Only multi-stop results are filtered; a single-stop result is returned as parsed
                // and is also kept in the predictions field.
                if (multiStops && predictions != null) {
                    predictions = filterPredictions(predictions);
                }
                Log.d(TAG, "returning predictions()");
                result = predictions;
            }
        }

        return result;
    }

    /**
     * For each requested pair in order, keeps the first prediction whose stop tag and route tag
     * both match; the break caps it at one per pair, and pairs with no match are skipped. For
     * requests (51A, 1001) and (18, 2002) with parsed predictions (18, 2002), (51A, 1001), (51A,
     * 1001), the result is (51A, 1001), (18, 2002).
     */
    private List<RoutePrediction> filterPredictions(List<RoutePrediction> predictions) {
        List<RoutePrediction> filteredPredictions = new ArrayList<>();

        for (int stopIndex = 0; stopIndex < stopTagList.length; stopIndex++) {
            for (int predictionIndex = 0; predictionIndex < predictions.size(); predictionIndex++) {
                if (stopTagList[stopIndex].equals(predictions.get(predictionIndex).getStopTag()) &&
                        routeList[stopIndex].equals(predictions.get(predictionIndex).getRouteTag())) {
                    filteredPredictions.add(predictions.get(predictionIndex));
                    break;
                }
            }
        }

        return filteredPredictions;
    }

    /**
     * Builds the feed query string from the fields set by the constructor.
     */
    private String buildUrl(String nextBusAgency) {
        final StringBuilder builder = new StringBuilder();

        builder.append("http://webservices.nextbus.com/service/publicXMLFeed");
        builder.append("?command=");

        if (multiStops) {
            builder.append("predictionsForMultiStops");
            builder.append("&")
                    .append("a")
                    .append("=")
                    .append(nextBusAgency)
                    .append("&");

            // Each pair becomes stops=route%7Cnull%7Ctag, where %7C is the percent-encoded
            // vertical bar. Routes 51A and 18 with tags 1001 and 2002 and agency X give
            // ?command=predictionsForMultiStops&a=X&stops=51A%7Cnull%7C1001&stops=18%7Cnull%7C2002.
            for (int i = 0; i < routeList.length; i++) {
                builder.append("stops")
                        .append("=")
                        .append(Uri.encode(routeList[i]))
                        .append("%7C")
                        .append("null")
                        .append("%7C")
                        .append(Uri.encode(stopTagList[i]));
                // An ampersand goes only between pairs, so the URL never ends in a separator.
                if ((i + 1) < (routeList.length)) {
                    builder.append("&");
                }
            }

        } else {
            // Single-stop query by tag: ?command=predictions&a=X&r=route&s=tag, with the route and
            // tag URI-encoded.
            if (useStopTag) {
                builder.append("predictions");
                builder.append("&")
                        .append("a")
                        .append("=")
                        .append(nextBusAgency);
                builder.append("&")
                        .append("r")
                        .append("=")
                        .append(Uri.encode(route));
                builder.append("&")
                        .append("s")
                        .append("=")
                        .append(Uri.encode(stopTag));
            } else {
                // Single-stop query by id: ?command=predictions&a=X&stopId=id, with the id
                // appended as given.
                builder.append("predictions");
                builder.append("&")
                        .append("a")
                        .append("=")
                        .append(nextBusAgency);
                builder.append("&")
                        .append("stopId")
                        .append("=")
                        .append(stopId);
            }
        }
        return builder.toString();
    }
}
