/*
 * Service message for a route: id, text, priority, a send-to-buses flag, optional start and end
 * boundary strings and the routes with stops it concerns. As a Parcelable it can travel in a
 * Bundle, as MessageFragment's arguments do, so the Parcel constructor and writeToParcel must stay
 * in matching order. RouteConfiguredForMessage and SimpleStop nest the per-route stop tags and
 * titles.
 */
package com.jalvenia.transportation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Message implements Parcelable{

    public String routeTag;
    public String id;
    public boolean sendToBuses;
    private String priority;
    public String text;
    public String startBoundary;
    public String endBoundary;

    /**
     * Public and reassignable, but it starts as an empty list, so a freshly built Message never
     * holds null here.
     */
    public List<RouteConfiguredForMessage> routeConfiguredForMessages = new ArrayList<>();

    public Message(){

    }

    /**
     * Fields are read in the exact order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected Message(Parcel in) {
        routeTag = in.readString();
        id = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        sendToBuses = in.readByte() != 0;
        priority = in.readString();
        text = in.readString();
        startBoundary = in.readString();
        endBoundary = in.readString();


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeTag);
        dest.writeString(id);
        dest.writeByte((byte) (sendToBuses ? 1 : 0));
        dest.writeString(priority);
        dest.writeString(text);
        dest.writeString(startBoundary);
        dest.writeString(endBoundary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Messages, including whole
     * lists, from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        return "Message{" +
                "routeTag='" + routeTag + '\'' +
                ", id='" + id + '\'' +
                ", sendToBuses=" + sendToBuses +
                ", priority='" + priority + '\'' +
                ", text='" + text + '\'' +
                ", startBoundary='" + startBoundary + '\'' +
                ", endBoundary='" + endBoundary + '\'' +
                ", mRouteConfiguredForMessages=" + routeConfiguredForMessages +
                '}';
    }

    public static class RouteConfiguredForMessage{

        public String routeTag;

        public List<SimpleStop> simpleStops = new ArrayList<>();

        @Override
        public String toString() {
            return "RouteConfiguredForMessage{" +
                    "routeTag='" + routeTag + '\'' +
                    ", mSimpleStops=" + simpleStops +
                    '}';
        }

        public static class SimpleStop{
            public String stopTag;
            public String stopTitle;

            @Override
            public String toString() {
                return "SimpleStop{" +
                        "stopTag='" + stopTag + '\'' +
                        ", stopTitle='" + stopTitle + '\'' +
                        '}';
            }
        }
    }
}
