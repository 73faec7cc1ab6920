/*
 * Downloads the agency's alert feed as JSON, parses it with Gson into a TweetAlertsResponse and
 * delivers its list of tweets. It delivers null when the download, the parse or the reply's status
 * fails. Every start forces a fresh download, and stopping or resetting cancels any load in
 * progress.
 */
package com.jalvenia.transportation.infra.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.infra.network.YourBusApi;
import com.jalvenia.transportation.infra.network.responses.TweetAlertsResponse;
import com.jalvenia.transportation.model.Tweet;

import java.net.URI;
import java.util.List;

public class TweetLoader extends AsyncTaskLoader<List<Tweet>> {

    private Gson gson;

    public TweetLoader(Context context) {
        super(context);
        // Date fields in the JSON must match this pattern: abbreviated weekday and month names,
        // day of month, 24-hour time, numeric zone offset, then year.
        gson = new GsonBuilder()
                .setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create();
    }

    @Override
    public List<Tweet> loadInBackground() {
        return loadTweets();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    public List<Tweet> loadTweets() {
        URI uri = YourBusApi.buildAlertsUri(getContext().getString(R.string.agency));
        List<Tweet> tweets = null;
        WebServiceModule download = new WebServiceModule(uri);
        String json = download.download();
        if (!"success".equals(download.getStatus())) {
            return null;
        } else {
            TweetAlertsResponse response = null;
            try {
                response = gson.fromJson(json, TweetAlertsResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The reply's own status is compared with uppercase "SUCCESS", unlike the lowercase
            // status of the download step; a parse failure leaves response null and also ends
            // here.
            if (response == null || !"SUCCESS".equals(response.status)) {
                Log.d("tweet", "alert response is null");
                return null;
            }
            tweets = response.tweets;

        }
        return tweets;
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
}
