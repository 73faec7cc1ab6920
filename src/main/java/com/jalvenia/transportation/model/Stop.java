/*
 * Represents one transit stop, filled in one of three ways: by Gson from JSON through the
 * SerializedName keys, from a database row through fromCursor, or from a Parcel. The Parcel
 * constructor and writeToParcel share a single field order. order and favorite travel through
 * parcels but have only setters here.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Stop implements Parcelable{

    /**
     * Has no setter, so only Gson or a Parcel fills it. The no-arg constructor and fromCursor
     * leave it null.
     */
    @SerializedName("route") private String route;

    @SerializedName("tag") private String tag;
    @SerializedName("title") private String title;
    @SerializedName("lat") private String latitude;
    @SerializedName("lon") private String longitude;
    @SerializedName("stop_id") private String stopId;
    /**
     * order and favorite have no SerializedName, so Gson uses the field names themselves as JSON
     * keys.
     */
    private int order;//custom order
    private int favorite;
    /**
     * Sets every string except route to empty and both ints to zero.
     */
    public Stop(){
        tag = "";
        title = "";
        latitude = "";
        longitude = "";
        stopId = "";
        order = 0;
        favorite = 0;
    }

    /**
     * Reads tag, title, latitude, longitude, stopId and route, then the two ints, exactly as
     * writeToParcel writes them. Reordering one side without the other shifts every later value.
     */
    protected Stop(Parcel in) {
        tag = in.readString();
        title = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        stopId = in.readString();
        route = in.readString();
        order = in.readInt();
        favorite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(title);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(stopId);
        dest.writeString(route);
        dest.writeInt(order);
        dest.writeInt(favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    public String getRoute() {
        return route;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    /**
     * Lists six fields as "[ name : value ]" groups and leaves out order and favorite.
     */
    @Override
    public String toString(){
        String _tag = "[ tag : " + this.tag + " ] ";
        String title = "[ title : " + this.title + " ]";
        String latitude = "[ latitude : " +this.latitude + " ]";
        String longitutde = "[ longitutde : " + this.longitude + " ]";
        String stopId = "[ stopId : " + this.stopId + " ]";
        String route = "[ route: " + this.route + " ]";
        return _tag + title + latitude + longitutde + stopId + route;
    }

    public void setOrder(int order){
        this.order = order;
    }

    public void setFavorite(int favorite){
        this.favorite = favorite;
    }

    /**
     * Builds a Stop from the cursor's current row, looking up each column by name. The cursor must
     * already sit on a row that has the stop_title, stop_tag, favorite, stop_latitude,
     * stop_longitude, stop_id and stop_order columns. route is not read and stays null.
     */
    public static Stop fromCursor(Cursor cursor){
        Stop stop = new Stop();
        stop.setTitle(cursor.getString(cursor.getColumnIndex("stop_title")));
        stop.setTag(cursor.getString(cursor.getColumnIndex("stop_tag")));
        stop.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
        stop.setLatitude(cursor.getString(cursor.getColumnIndex("stop_latitude")));
        stop.setLongitude(cursor.getString(cursor.getColumnIndex("stop_longitude")));
        stop.setStopId(cursor.getString(cursor.getColumnIndex("stop_id")));
        stop.setOrder(cursor.getInt(cursor.getColumnIndex("stop_order")));
        return stop;
    }
}
