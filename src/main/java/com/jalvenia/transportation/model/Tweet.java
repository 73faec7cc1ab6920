/*
 * Holds one tweet as Gson maps it from JSON, with each SerializedName key feeding the public field
 * beside it. toString gives a one-line dump of all six fields.
 */
package com.jalvenia.transportation.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Tweet{

    /**
     * How the created_at text becomes a Date depends on how the Gson instance doing the parsing is
     * configured.
     */
    @SerializedName("created_at") public Date createdAt;
    @SerializedName("text") public String text;
    @SerializedName("username") public String username;
    @SerializedName("screen_name") public String screenName;
    @SerializedName("profile_image_url") public String profileImageUrl;
    @SerializedName("lang") public String language;

    @Override
    public String toString() {
        return "Tweet{" +
                "mCreatedAt=" + createdAt +
                ", mText='" + text + '\'' +
                ", mUsername='" + username + '\'' +
                ", mScreeName='" + screenName + '\'' +
                ", mProfileImageUrl='" + profileImageUrl + '\'' +
                ", mLanguage='" + language + '\'' +
                '}';
    }
}
