/*
 * Fetches route data from the public XML feed and writes it through the app's content provider.
 * fetchRouteList stores each route's tag and title. fetchRouteConfig loads one route's details
 * and, in order, updates its route row, inserts its stops, its directions with their stop mappings
 * and its path points, notifies observers of that route's directions, and finally records route
 * stats with has_all_directions set to "true". Each fetch returns without writing anything when
 * its download or parse fails. All methods are static, keep no state and run on the caller's
 * thread.
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.parse.RouteConfigParser;
import com.jalvenia.transportation.infra.network.parse.RouteListParser;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.GeoPath;
import com.jalvenia.transportation.model.GeoPoint;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NextBusDataManager {
    private static final String logTag = NextBusDataManager.class.getSimpleName();

    public static void fetchRouteConfig(Context context, String agencyTag, String routeTag) {
        // Only the route tag is percent-encoded; the agency tag is inserted as given.
        String parameters = "?command=routeConfig&a=" + agencyTag + "&r=" + Uri.encode(routeTag) + "&verbose";
        WebServiceModule routeConfigDownload = new WebServiceModule(URI.create("http://webservices.nextbus.com/service/publicXMLFeed" + parameters));
        String responseString = routeConfigDownload.download();
        if (!routeConfigDownload.getStatus().equals("success")) return;
        ByteArrayInputStream responseStream = new ByteArrayInputStream(responseString.getBytes());
        {
            RouteConfigParser parser = new RouteConfigParser(responseStream);
            parser.parse();
            String downloadStatus = parser.getStatus();
            if (!downloadStatus.equals("success")) return;
            Route route = parser.getRoute();
            Log.d(logTag, "[ route : " + route.getTag() + ", title : " + route.getTitle() + " ]");
            // A route with no tag is rejected before any write, since every row and URI below is
            // keyed by it.
            if (route.getTag() == null || "".equals(route.getTag())) {
                Log.e(logTag, "Route doesn't have a tag: " + route.toString());
                return;
            }
            // insertDirections can throw IllegalArgumentException, and then neither the notify nor
            // the stats row that marks the route complete is written.
            updateRouteRecord(context, route);
            insertStops(context, route);
            insertDirections(context, route);
            insertRoutePaths(context, route);
            //update uri.
            Uri uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.directionTableUri, "routes/" + route.getTag());
            context.getContentResolver().notifyChange(uri, null);
            //update route statistics.
            insertRouteStats(context, routeTag);
        }
    }

    public static void fetchRouteList(Context context, String agencyTag) {
        String parameters = "?command=routeList&a=" + agencyTag;
        WebServiceModule routesDownload = new WebServiceModule(URI.create("http://webservices.nextbus.com/service/publicXMLFeed" + parameters));
        String responseString = routesDownload.download();
        if (!"success".equals(routesDownload.getStatus())) {
            return;
        }
        ByteArrayInputStream responseStream = new ByteArrayInputStream(responseString.getBytes());
        {
            RouteListParser parser = new RouteListParser(responseStream);
            parser.parse();
            String downloadStatus = parser.getStatus();
            if (!"success".equals(downloadStatus)) {
                return;
            }
            List<Route> routes = parser.getRoutes();
            List<ContentValues> values = new ArrayList<>();
            // Each parsed route gets one row with only tag and title; its remaining columns are
            // set by updateRouteRecord when that route's configuration is fetched.
            for (Route r : routes) {
                ContentValues value = new ContentValues();
                value.put("tag", r.getTag());
                value.put("title", r.getTitle());
                values.add(value);
            }
            // An empty route list still calls bulkInsert with a zero-length array, and the notify
            // follows.
            context.getContentResolver().bulkInsert(RouteProviderMetaData.RouteTableMetaData.routeTableUri, values.toArray(new ContentValues[values.size()]));
            //notify change to application.
            context.getContentResolver().notifyChange(RouteProviderMetaData.RouteTableMetaData.routeTableUri, null);
        }
    }

    /**
     * Writes one stats row that marks the route downloaded, with today's date formatted as
     * two-digit month, two-digit day and four-digit year in the US locale; both flags are stored
     * as the string "true".
     */
    private static void insertRouteStats(Context context, String routeTag) {
        String downloaded = "true";
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        Date d = new Date();
        String dateString = df.format(d);
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded);
        values.put("date_downloaded", dateString);
        values.put("route_tag", routeTag);
        values.put("has_all_directions", "true");
        Uri routeStatsUri = RouteProviderMetaData.RouteStatsMetaData.routeStatsUri;
        context.getContentResolver().insert(routeStatsUri, values);
    }

    private static void insertRoutePaths(Context context, Route route) {
        List<ContentValues> routePathValues = new ArrayList<>();
        // Points are numbered by the path they belong to, starting at 1. Two paths of three and
        // two points give five rows with segment ids 1, 1, 1, 2, 2, and a path with no points
        // still uses up an id.
        int segmentId = 1;
        for (GeoPath path : route.getGeoPaths()) {
            for (GeoPoint point : path.getPoints()) {
                ContentValues valueSet = new ContentValues();
                valueSet.put("route_tag", route.getTag());
                valueSet.put("path_segment_id", segmentId);
                valueSet.put("latitude", point.getLatitude());
                valueSet.put("longitude", point.getLongitude());
                routePathValues.add(valueSet);
            }
            segmentId++;
        }

        // A route with no path points skips the insert.
        if (!routePathValues.isEmpty()) {
            context.getContentResolver().bulkInsert(RouteProviderMetaData.RoutePathMetaData.routePathUri,
                    routePathValues.toArray(new ContentValues[routePathValues.size()]));
        }
    }

    private static void insertDirections(Context context, Route route) {
        for (Direction direction : route.getDirections()) {
            // inserting directions.
            Uri uri;
            try {
                // The direction tag is UTF-8 URL-encoded before it enters the URI path, so "a/b"
                // becomes "a%2Fb" and stays one segment. UnsupportedEncodingException is rethrown
                // as IllegalArgumentException, which ends fetchRouteConfig.
                uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.directionTableUri,
                        URLEncoder.encode(direction.getTag(), "UTF-8") + "/routes/" + route.getTag());
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("Couldn't encode " + direction.getTitle());
            }
            ContentValues values = new ContentValues();
            values.put("direction_name", direction.getName());
            values.put("direction_route_tag", route.getTag());
            values.put("direction_tag", direction.getTag());
            values.put("direction_title", direction.getTitle());
            values.put("direction_ui_column", direction.getUseForUi());
            context.getContentResolver().insert(uri, values);

            // inserting direction to stop mappings.
            ContentValues mappingValue = new ContentValues();
            mappingValue.put("direction_tag",
                    direction.getTag());

            // Builds one mapping row per stop tag, with stop_order taken from the tag's position
            // in the direction's list, so the first stop gets 0.
            List<ContentValues> mappingValues = new ArrayList<>();
            for (int i = 0; i < direction.getStopTags().size(); i++) {
                String stopTag = direction.getStopTags().get(i);
                ContentValues stopMappingValue = new ContentValues();
                stopMappingValue.put(
                        "stop_tag",
                        stopTag);
                stopMappingValue.put(
                        "direction_tag",
                        direction.getTag());
                stopMappingValue.put(
                        "stop_order",
                        i);
                mappingValues.add(stopMappingValue);
            }
            ContentValues[] valueArray = mappingValues.toArray(new ContentValues[mappingValues.size()]);
            // Runs once per direction, even when the direction has no stop tags.
            context.getContentResolver().bulkInsert(
                    RouteProviderMetaData.DirectionStopMappingMetaData.directionStopMappingUri,
                    valueArray
            );

            //notify change to application
            Uri updateUri = RouteProviderMetaData.StopTableMetaData.stopTableUri;
            // The notify path uses the direction title, while the insert URI above uses the tag.
            updateUri = Uri.withAppendedPath(updateUri, "directions/" + direction.getTitle() + "/routes/" + route.getTag());
            context.getContentResolver().notifyChange(updateUri, null);
            Log.d("RouteDataIntentService", "Route Config - Notify URI Change for " + updateUri.toString());

        }
    }

    private static void insertStops(Context context, Route route) {
        // The array is sized to the stop count, and the loop fills every slot.
        ContentValues[] values = new ContentValues[route.getStops().size()];
        for (int i = 0; i < route.getStops().size(); i++) {
            Stop s = route.getStops().get(i);
            ContentValues value = new ContentValues();
            value.put("stop_route_tag", route.getTag());
            value.put("stop_tag", s.getTag());
            value.put("stop_title", s.getTitle());
            // A missing stop id is stored as an empty string; stop_order, favorite and
            // direction_title get the same fixed defaults for every stop.
            value.put("stop_id", s.getStopId() == null ? "" : s.getStopId());
            value.put("stop_latitude", s.getLatitude());
            value.put("stop_longitude", s.getLongitude());
            value.put("stop_order", 0);
            //default value for favorite.
            value.put("favorite", 0);
            //default value for direction title.
            value.put("direction_title", "");
            values[i] = value;
        }
        Uri uri = RouteProviderMetaData.StopTableMetaData.stopTableUri;
        // All stops of one route go in one bulk insert under a URI that carries that route's tag.
        uri = Uri.withAppendedPath(uri, "routes/" + route.getTag());
        Log.d(logTag, "Stop collection uri: " + uri.toString());
        int status = context.getContentResolver().bulkInsert(uri, values);
        Log.d(logTag, "Bulk Insert Stop Status: " + status);
    }

    private static void updateRouteRecord(Context context, Route route) {
        final String selection = "tag=?";
        // The row is addressed both by the tag appended to the URI and by a tag=? selection, and
        // the tag column is rewritten with the same value.
        final String[] selectionArgs = new String[] { route.getTag() };
        Uri uri = RouteProviderMetaData.RouteTableMetaData.routeTableUri;
        uri = Uri.withAppendedPath(uri, route.getTag());
        ContentValues values = new ContentValues();
        values.put("tag", route.getTag());
        values.put("color", route.getColor());
        values.put("max_latitude", route.getMaxLatitude());
        values.put("max_longitude", route.getMaxLongitude());
        values.put("min_latitude", route.getMinLatitude());
        values.put("min_longitude", route.getMinLongitude());
        values.put("opposite_color", route.getOppositeColor());
        values.put("title", route.getTitle());
        context.getContentResolver().update(uri, values, selection, selectionArgs);
    }
}
