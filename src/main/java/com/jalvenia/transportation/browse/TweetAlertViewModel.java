/*
 * Maps one Tweet to the three values a row reads; each getter builds its value afresh from the
 * tweet's fields.
 */
package com.jalvenia.transportation.browse;

import android.databinding.BaseObservable;
import android.text.Spannable;
import android.text.SpannableString;

import com.jalvenia.transportation.model.Tweet;

/**
 * View model of one tweet_item row: the author's image, the author line and the tweet text.
 */
public class TweetAlertViewModel extends BaseObservable {

    private final Tweet tweet;

    public TweetAlertViewModel(Tweet tweet) {
        this.tweet = tweet;
    }

    /**
     * The author's profile image, which the row loads by its URL.
     */
    public String getProfileImageUrl() {
        return tweet.profileImageUrl;
    }

    public Spannable getHeader() {
        // Example: screenName "busnews" gives the header "@busnews".
        return new SpannableString("@" + tweet.screenName);
    }

    public Spannable getBody() {
        return new SpannableString(tweet.text);
    }
}
