/*
 * Turns one Tweet into the two values a row shows, each computed when it is read.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.databinding.BaseObservable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;

import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.model.Tweet;

/**
 * View model of one simple_tweet_alert_item row: when the alert was posted, and its text.
 */
public class SimpleTweetAlertViewModel extends BaseObservable implements DatabindingRecyclerItem.Variable {

    private final Tweet tweet;

    public SimpleTweetAlertViewModel(Tweet tweet) {
        this.tweet = tweet;
    }

    /**
     * Wraps the text in a new SpannableString on every call; the Context argument is not read.
     */
    public Spannable getBodySpannable(Context context) {
        return new SpannableString(tweet.text);
    }

    /**
     * The time since the alert was posted, such as "5 minutes ago".
     */
    public CharSequence getRelativeTime(Context context) {
        // Measured against the clock at the moment of the call, so the text changes only when the
        // row reads it again; MINUTE_IN_MILLIS makes the minute the smallest unit shown.
        return DateUtils.getRelativeTimeSpanString(tweet.createdAt.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
