/*
 * Keeps each route's list of directions complete through two kinds of intent, chosen by the
 * "method" extra. Method 3 reads the route stats rows whose has_all_directions is the string
 * "false" and sends one method-4 intent per row back to this same service. Method 4 downloads that
 * route's configuration feed, parses its directions, saves them and marks the stats row "true". As
 * an IntentService it handles these intents one at a time on its worker thread, so queued routes
 * are fetched in sequence.
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvenia.transportation.database.RouteDbManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.parse.RouteDirectionParser;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;

import java.io.ByteArrayInputStream;
import java.net.URI;

public class DirectionUpdateIntentService extends RouteDataIntentService {
    private static final String logTag =  DirectionUpdateIntentService.class.getSimpleName();



    public DirectionUpdateIntentService() {
        super(DirectionUpdateIntentService.class.getSimpleName());
    }

    public DirectionUpdateIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle args = intent.getExtras();
        // Any other method value is ignored; this override does not call the parent, so codes 0
        // and 1 are not handled here.
        switch (args.getInt("method")) {
            case 3 :
                queueRouteDirectionUpdates(args);
                break;
            case 4 :
                updateRouteDirections(args);
                break;
        }
    }

    private void queueRouteDirectionUpdates(Bundle args) {
        String agencyTag = args.getString("agency");
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        final String[] selectionArgs = new String[] { "false"};
        //get all directions not updated.
        Uri uri = RouteProviderMetaData.RouteStatsMetaData.routeStatsUri;
        String selection = "has_all_directions=?";
        Cursor routesToUpdateCursor = getContentResolver().query(uri, null, selection, selectionArgs, null);

        // Only a pass that finds no pending route records in shared preferences that direction
        // updates are finished.
        if (routesToUpdateCursor == null || !routesToUpdateCursor.moveToFirst()) {
            Log.d(logTag, "No directions to download");
            prefs.edit().putBoolean("PREFS_DIRECTION_UPDATED_KEY", true).apply();
            if (routesToUpdateCursor != null) {
                routesToUpdateCursor.close();
            }
            return;
        }

        if (routesToUpdateCursor.moveToFirst()) {
            do {
                Bundle updateRouteArgs = new Bundle();
                // Each queued intent carries only the route and agency tags; the download happens
                // later, when the service reaches that intent in its queue.
                updateRouteArgs.putInt("method", 4);
                updateRouteArgs.putString("route", routesToUpdateCursor.getString(routesToUpdateCursor.getColumnIndex("route_tag")));
                updateRouteArgs.putString("agency", agencyTag);
                Intent intent = new Intent();
                intent.setClass(this, DirectionUpdateIntentService.class);
                intent.putExtras(updateRouteArgs);
                startService(intent);
            } while (routesToUpdateCursor.moveToNext());
        }
        routesToUpdateCursor.close();
    }

    private void updateRouteDirections(Bundle args) {
        String host = "http://webservices.nextbus.com/service/publicXMLFeed";
        String agencyTag = args.getString("agency");
        String routeTag = args.getString("route");
        Log.d(logTag, "handling route direction update for: [route: " + routeTag + "]");
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        //call config web service.
        String parameters = "?command=routeConfig&a=" + agencyTag + "&r=" + Uri.encode(routeTag) + "&terse&verbose";
        WebServiceModule module = new WebServiceModule(URI.create(host + parameters));
        String result = module.download();
        // A download or parse failure returns without touching the stats row, so the route stays
        // "false" and the next method-3 pass queues it again.
        if (!"success".equals(module.getStatus())) {
            return;
        }

        //parse directions out of route config response.
        ByteArrayInputStream directionStream = new ByteArrayInputStream(result.getBytes());
        RouteDirectionParser parser = new RouteDirectionParser(directionStream);
        parser.parse();
        if (!"success".equals(parser.getStatus())) {
                return;
        }
        Route route = parser.getRoute();
        //load directions into db.
        Log.d(logTag, "Success: writing direction updates to database");
        RouteDbManager db = new RouteDbManager(DirectionUpdateIntentService.this);
        db.open();
        // Directions are saved through RouteDbManager rather than the content provider; it is
        // opened before this loop and closed after the stats update.
        for (Direction d : route.getDirections()) {
            db.saveDirection(d, route.getTag());
        }
        //Update the has_all_directions field to true.
        Uri uri = RouteProviderMetaData.RouteStatsMetaData.routeStatsUri;
        // Appending the tag targets this route's single stats row; the flag is set only after
        // every direction has been saved.
        uri = Uri.withAppendedPath(uri, route.getTag());
        ContentValues values = new ContentValues();
        values.put("has_all_directions", "true");
        getContentResolver().update(uri, values, null, null);
        db.close();
        Log.d(logTag, "done");
    }
}
