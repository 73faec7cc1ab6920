/*
 * Models one route's schedule for one direction and day as a tree of Parcelable objects. The outer
 * object holds identifying strings, a tag list, a list of Block objects and a keyed map of Header
 * objects. Each Block maps string keys to StopSchedule entries. Every class writes its fields to a
 * Parcel and reads them back in exactly the same sequence through its protected Parcel
 * constructor, which its CREATOR calls. Maps travel as a count followed by key/value pairs, so the
 * reader loops that many times.
 */
package com.jalvenia.transportation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSchedule implements Parcelable {
    public String tag;
    public String title;
    public String dirTag;
    public String day;
    public String version;
    /**
     * Starts as an empty list, so a schedule built with the no-arg constructor writes an empty
     * list rather than nothing; a Parcel read replaces it with whatever list was written.
     */
    public List<String> tags = new ArrayList<>();
    public List<Block> blocks;

    /**
     * May be null on a hand-built instance. Any instance rebuilt from a Parcel holds a
     * LinkedHashMap, which is empty when the written count was zero.
     */
    public Map<String, Header> headers;

    public RouteSchedule() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A change to one side must be
     * mirrored on the other, or every later value is read from the wrong place.
     */
    protected RouteSchedule(Parcel in) {
        tag = in.readString();
        title = in.readString();
        dirTag = in.readString();
        day = in.readString();
        version = in.readString();
        tags = in.createStringArrayList();
        blocks = in.createTypedArrayList(Block.CREATOR);

        // The count written first tells the loop how many key/value pairs follow. The
        // LinkedHashMap keeps the pairs in the order they arrive.
        int headerSize = in.readInt();
        headers = new LinkedHashMap<>();
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            // readParcelable needs a class loader that can find Header, so Header's own loader is
            // passed.
            Header value = in.readParcelable(Header.class.getClassLoader());
            headers.put(key, value);
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(title);
        dest.writeString(dirTag);
        dest.writeString(day);
        dest.writeString(version);
        dest.writeStringList(tags);
        dest.writeTypedList(blocks);

        // A null map is sent as count zero, and the reader turns that into an empty map. After a
        // round trip, null and empty headers cannot be told apart.
        int headerSize = headers != null ? headers.size() : 0;
        dest.writeInt(headerSize);
        // When the count is zero nothing more is written, which matches the reader's loop running
        // zero times.
        if (headerSize > 0) {
            for (Map.Entry<String, Header> entry : headers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    /**
     * Parcel and Bundle rebuild instances through this field, which Android looks up as a public
     * static field named CREATOR.
     */
    public static final Parcelable.Creator<RouteSchedule> CREATOR = new Parcelable.Creator<RouteSchedule>() {
        @Override
        public RouteSchedule createFromParcel(Parcel in) {
            return new RouteSchedule(in);
        }

        @Override
        public RouteSchedule[] newArray(int size) {
            return new RouteSchedule[size];
        }
    };

    /**
     * One schedule block holding StopSchedule entries by key. It travels as a count plus key/value
     * pairs, like the headers map, but it is rebuilt into a HashMap, so the key order after a
     * round trip need not match the order before it.
     */
    public static class Block implements Parcelable {
        public Map<String, StopSchedule> stopSchedules = new HashMap<>();

        public Block() {

        }

        /**
         * The map already exists from the field initializer, so the loop only adds entries to it.
         */
        protected Block(Parcel in) {
            int scheduleSize = in.readInt();
            for (int i = 0; i < scheduleSize; i++) {
                String key = in.readString();
                StopSchedule value = in.readParcelable(StopSchedule.class.getClassLoader());
                stopSchedules.put(key, value);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int scheduleSize = stopSchedules.size();
            dest.writeInt(scheduleSize);
            if (scheduleSize > 0) {
                for (Map.Entry<String, StopSchedule> entry : stopSchedules.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeParcelable(entry.getValue(), flags);
                }
            }
        }

        public static final Parcelable.Creator<Block> CREATOR = new Parcelable.Creator<Block>() {
            @Override
            public Block createFromParcel(Parcel in) {
                return new Block(in);
            }

            @Override
            public Block[] newArray(int size) {
                return new Block[size];
            }
        };
    }

    /**
     * Carries tag, title and epochTime, written and read in that order.
     */
    public static class StopSchedule implements Parcelable {
        public String tag;
        public String title;
        /**
         * Kept as a String like the other two fields, so any numeric use must parse it first.
         */
        public String epochTime;

        public StopSchedule() {

        }

        protected StopSchedule(Parcel in) {
            tag = in.readString();
            title = in.readString();
            epochTime = in.readString();
        }

        public static final Parcelable.Creator<StopSchedule> CREATOR = new Parcelable.Creator<StopSchedule>() {
            @Override
            public StopSchedule createFromParcel(Parcel in) {
                return new StopSchedule(in);
            }

            @Override
            public StopSchedule[] newArray(int size) {
                return new StopSchedule[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(title);
            dest.writeString(epochTime);
        }
    }

    /**
     * Tag then title, and the two sides must stay in step.
     */
    public static class Header implements Parcelable {
        public String tag;
        public String title;

        public Header() {

        }

        protected Header(Parcel in) {
            tag = in.readString();
            title = in.readString();
        }

        public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
            @Override
            public Header createFromParcel(Parcel in) {
                return new Header(in);
            }

            @Override
            public Header[] newArray(int size) {
                return new Header[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(title);
        }
    }
}
