/*
 * Favorite stop record, keyed by route, direction and stop tags with an ordering number,
 * convertible to and from a database row with snake_case column names.
 */
package com.jalvenia.transportation.model;

import android.content.ContentValues;
import android.database.Cursor;

public class BasicFavoriteStop {

    public String routeTag;
    public String stopTag;
    public String directionTag;
    public int stopSequence;
    public int favoriteOrder;

    public BasicFavoriteStop(){

    }

    /**
     * Argument order is route, direction, stop, which differs from the field order; swapping the
     * two tag strings still compiles.
     */
    public BasicFavoriteStop(String routeTag,String directionTag,String stopTag, int stopSequence,int favoriteOrder){
        this.routeTag = routeTag;
        this.directionTag = directionTag;
        this.stopTag = stopTag;
        this.stopSequence = stopSequence;
        this.favoriteOrder = favoriteOrder;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions the cursor first.
     */
    public static BasicFavoriteStop fromCursor(Cursor cursor){
        BasicFavoriteStop stop = new BasicFavoriteStop();

        stop.routeTag = cursor.getString(cursor.getColumnIndex("route_tag"));
        stop.stopTag = cursor.getString(cursor.getColumnIndex("stop_tag"));
        stop.directionTag = cursor.getString(cursor.getColumnIndex("direction_tag"));
        stop.favoriteOrder = cursor.getInt(cursor.getColumnIndex("favorite_order"));

        return stop;
    }

    public static ContentValues toContentValues(BasicFavoriteStop favoriteStop){

        // Keys match the columns fromCursor reads, so a stored favorite comes back with the same
        // tags and order.
        ContentValues contentValues = new ContentValues();

        contentValues.put("route_tag",favoriteStop.routeTag);
        contentValues.put("direction_tag",favoriteStop.directionTag);
        contentValues.put("favorite_order",favoriteStop.favoriteOrder);
        contentValues.put("stop_tag",favoriteStop.stopTag);

        return contentValues;
    }
}
