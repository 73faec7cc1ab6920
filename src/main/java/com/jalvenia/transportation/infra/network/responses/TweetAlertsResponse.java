/*
 * Holds a parsed tweet-alerts reply: a status string and the Tweet list, which Gson fills from the
 * JSON key twitter_alerts.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.google.gson.annotations.SerializedName;
import com.jalvenia.transportation.model.Tweet;

import java.util.List;

public class TweetAlertsResponse {
    public final String status;

    @SerializedName(value = "twitter_alerts")
    public final List<Tweet> tweets;

    public TweetAlertsResponse(String status, List<Tweet> tweets) {
        this.status = status;
        this.tweets = tweets;
    }
}
