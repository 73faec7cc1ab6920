package com.jalvenia.transportation.infra.network;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.StaleDataTracking;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.infra.network.parse.RoutePredictionParser;
import com.jalvenia.transportation.model.RoutePrediction;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Asynchronous loader to get arrival predictions from a Nextbus stop
 * Can also perform the same function for multiple stops at the same time
 *
 */
public class RoutePredictionLoader  extends AsyncTaskLoader<List<RoutePrediction>>{
    private List<RoutePrediction> predictions;
    private String route;
    private String stopId;
    private boolean multiStop;
    private String[] routeList;
    private String[] stopTagList;
    private int[] ids;
    private long lastLoadTime;
    private static final String logTag = RoutePredictionLoader.class.getSimpleName();
    private boolean loading;
    private boolean failed;
    //Used together with the route instead of the stop ID when useStopTag is set
    private String stopTag;
    private boolean useStopTag;
    private final EventBus eventBus;

    /**
     * Construct the loader
     * @param context The context to execute this loader on
     * @param args The argument bundle of this loader
     * @param eventBus Bus to post events to
     */
    public RoutePredictionLoader(Context context, Bundle args, EventBus eventBus) {
        super(context);

        this.eventBus = eventBus;

        // A type of 0 selects one stop and 1 selects several stops. Any other value sets no route
        // or stop fields.
        switch (args.getInt("LOADER_TYPE_ARGS_KEY")){

            case 0:

                multiStop = false;
                route = args.getString("ROUTE_ARGS_KEY");
                stopId = args.getString("STOP_ID_ARGS_KEY");
                useStopTag = args.getBoolean("USE_STOP_TAG_ARG_KEY");
                // stopTag is read only in stop-tag mode. Otherwise it stays null and buildUrl
                // queries by stopId instead.
                if (useStopTag){
                    stopTag = args.getString("STOP_TAG_ARG_KEY");
                }

                break;
            case 1:


                multiStop = true;
                routeList = args.getStringArray("ROUTE_LIST_ARGS_KEY");
                stopTagList = args.getStringArray("STOP_TAG_LIST_ARGS_KEY");
                ids = args.getIntArray("IDS_BUNDLE_ARG_KEY");

                break;
        }

        // Zero means nothing has been loaded yet, so the first onStartLoading always forces a
        // download.
        lastLoadTime = 0;
    }

    @Override
    public List<RoutePrediction> loadInBackground() {
        return loadPredictions();
    }

    @Override
    protected void onStartLoading() {

        Log.d(logTag, "onStartLoading()");

        // Both flags are reset on every start, so getLoading and getFailed describe only the
        // latest attempt.
        failed = false;
        loading = true;

        //Reuse the last result if it is at most 15 seconds old
        if (lastLoadTime !=0 && System.currentTimeMillis() - lastLoadTime <= 15000) {
            // predictions changes only after a successful parse. This may be an earlier list, or
            // null if no load has succeeded yet.
            deliverResult(predictions);
        } else{
            // The time is stamped when the request starts, not when it ends. A load started at t=0
            // that takes 4 s is reused until t=15 s.
            lastLoadTime = System.currentTimeMillis();
            forceLoad();
        }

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
     * Load arrival predictions
     * @return A list of arrival predictions
     */
    public List<RoutePrediction> loadPredictions() {
        // Returns null when the download or the parse does not succeed. Only a download failure
        // sets failed.
        String url = buildUrl(getContext().getString(R.string.agency));
        WebServiceModule w = new WebServiceModule(URI.create(url));
        String result = w.download();
        if (!"success".equals(w.getStatus())) {
            failed = true;
            return null;
        } else {
            ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
            RoutePredictionParser rpp = new RoutePredictionParser(in);
            rpp.parse();

            if (!"success".equals(rpp.getStatus())) {

                // The parser's retry hint becomes the loading flag, so callers can tell a
                // retryable error from a final one.
                loading = rpp.getShouldRetry();

                String msg = rpp.getMessage();
                // The stale-data event fires only for a final error whose message contains this
                // phrase.
                if (!loading && msg != null && msg.contains("is on none of the directions for")) {
                    //This is a stale data error
                    //Notify the application
                    StaleDataTracking.trackStaleDataFound(msg);
                    eventBus.post(new NextBusStaleDataError());

                }

                return null;
            }
            predictions = rpp.getPredictions();
            if (multiStop && predictions!=null) {
                predictions = filterByStops(predictions);
            }

            Log.d(logTag, "returning predictions()");

            return predictions;
        }
    }

    public boolean getLoading(){

        return loading;
    }

    public boolean getFailed(){
        return failed;
    }

    /**
     * Remove all entries but the ones that are for the specified stops
     * @param r Full list of arrival predictions
     * @return A list with only the specified stop's entries
     */
    private List<RoutePrediction> filterByStops(List<RoutePrediction> r) {
        List<RoutePrediction> filtered = new ArrayList<>();
        // Each requested position i adds at most its first matching prediction, and output follows
        // the order of stopTagList. routeList, and ids when present, must be at least as long as
        // stopTagList.
        for (int i=0; i<stopTagList.length; i++){
            for (int j=0; j<r.size(); j++){
                if (stopTagList[i].equals(r.get(j).getStopTag()) && routeList[i].equals(r.get(j).getRouteTag())) {
                    RoutePrediction pred = r.get(j);
                    if (ids!=null) {
                        // This sets the index on the prediction object itself, so the list passed
                        // in sees it too.
                        pred.setIndex(ids[i]);
                    }
                    filtered.add(r.get(j));
                    break;
                }
            }
        }
        return filtered;
    }

    /**
     * Construct the URL to perform predictions request
     * @param agency The agency to query
     * @return The generated URL
     */
    private String buildUrl(String agency) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("http://webservices.nextbus.com/service/publicXMLFeed")
                .append("?command=");

        if (multiStop) {
            urlString.append("predictionsForMultiStops");
            urlString.append("&a=").append(agency).append("&");
            // %7C is an encoded "|" and the middle slot is the literal text "null". For routeList
            // {"51A","F"} and stopTagList {"1001","2002"} the result is
            // stops=51A%7Cnull%7C1001&stops=F%7Cnull%7C2002.
            for (int i=0; i < routeList.length; i++){
                urlString.append("stops=").append(Uri.encode(routeList[i])).append("%7C")
                        .append("null").append("%7C").append(Uri.encode(stopTagList[i]));
                if (i+1 < routeList.length) {
                    urlString.append("&");
                }
            }
        } else {
            String tagId = "stopId";
            if (useStopTag){
                urlString.append("predictions");
                urlString.append("&a=").append(agency);
                urlString.append("&r=").append(Uri.encode(route));
                urlString.append("&s=").append(Uri.encode(stopTag));
            }else {
                urlString.append("predictions");
                urlString.append("&a=").append(agency);
                // Unlike route and stopTag, stopId is appended without encoding.
                urlString.append("&").append(tagId).append("=").append(stopId);
            }
        }

        return urlString.toString().trim();
    }

}
