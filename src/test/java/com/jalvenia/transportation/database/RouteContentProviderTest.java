/*
 * Uses the route content provider only through ContentResolver. A query that returns nothing
 * starts RouteDataIntentService with a fetch intent, and running that intent fills the tables that
 * later queries read. URI paths select rows by route, direction and stop, and favorites inserted
 * through "validated" need an existing stop and direction. A version 1 database is upgraded, and a
 * batch that fails is undone as a whole. Fetch intents are taken from the shadow application's
 * started services and run synchronously with buildIntentService(...).handleIntent().
 */
package com.jalvenia.transportation.database;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.infra.network.RouteDataIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The route data provider, through the content resolver as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RouteContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Appends path segments to the base uri, for example directionTableUri plus "routes/51A".
     */
    private static Uri uri(Uri base, String path) {
        return Uri.withAppendedPath(base, path);
    }

    /**
     * Runs a query with no projection or selection and returns the row count; the cursor is closed
     * by try-with-resources.
     */
    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Queries the uri, expects it empty, and returns the fetch it started. */
    private Intent emptyQueryFetch(Uri uri) {
        // Cleared first, so that getNextStartedService returns the service this query starts and
        // not one left over from earlier.
        shadowOf(app).clearStartedServices();
        assertEquals(0, count(uri));
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(RouteDataIntentService.class.getName(), fetch.getComponent().getClassName());
        return fetch;
    }

    @Test
    public void emptyQueriesFetchTheDataThatLaterQueriesReturn() throws Exception {
        Intent routes = emptyQueryFetch(RouteProviderMetaData.RouteTableMetaData.routeTableUri);
        // The route list fetch carries method 1, while the stop fetch below carries method 0
        // together with the route tag.
        assertEquals(1, routes.getIntExtra("method", -1));
        // Runs the service on the intent synchronously, so the routes are stored before the count.
        Robolectric.buildIntentService(RouteDataIntentService.class, routes).create().handleIntent();
        assertEquals(4, count(RouteProviderMetaData.RouteTableMetaData.routeTableUri));

        // Asks for the stops of direction 51A_NB on route 51A.
        Uri stops = uri(RouteProviderMetaData.StopTableMetaData.stopTableUri, "directions/51A_NB/routes/51A");
        Intent config = emptyQueryFetch(stops);
        assertEquals(0, config.getIntExtra("method", -1));
        assertEquals("51A", config.getStringExtra("route"));
        // Empty queries for 51A's directions, for its stop 1004 and for its stats each start a
        // fetch for route 51A; only the stop fetch, config, is actually run.
        assertEquals("51A", emptyQueryFetch(uri(RouteProviderMetaData.DirectionTableMetaData.directionTableUri,
                "routes/51A")).getStringExtra("route"));
        assertEquals("51A", emptyQueryFetch(uri(RouteProviderMetaData.StopTableMetaData.stopTableUri,
                "1004/routes/51A")).getStringExtra("route"));
        assertEquals("51A", emptyQueryFetch(uri(RouteProviderMetaData.RouteStatsMetaData.routeStatsUri,
                "51A")).getStringExtra("route"));
        // This single run fills the stops, directions, route color, stats and paths that the
        // queries below read.
        Robolectric.buildIntentService(RouteDataIntentService.class, config).create().handleIntent();

        try (Cursor c = resolver.query(stops, null, null, null, null)) {
            assertEquals(6, c.getCount());
            // The last stop of 51A_NB, in the order returned, is Rockridge BART.
            c.moveToLast();
            assertEquals("Rockridge BART", c.getString(c.getColumnIndex("stop_title")));
        }
        try (Cursor c = resolver.query(uri(RouteProviderMetaData.DirectionTableMetaData.directionTableUri,
                "routes/51A"), null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("To Fruitvale BART", c.getString(c.getColumnIndex("direction_title")));
        }
        try (Cursor c = resolver.query(uri(RouteProviderMetaData.RouteTableMetaData.routeTableUri, "51A"),
                null, null, null, null)) {
            c.moveToFirst();
            assertEquals("0b6e4f", c.getString(c.getColumnIndex("color")));
        }
        try (Cursor c = resolver.query(uri(RouteProviderMetaData.RouteStatsMetaData.routeStatsUri, "51A"),
                null, null, null, null)) {
            c.moveToFirst();
            assertEquals("true", c.getString(c.getColumnIndex("has_all_directions")));
        }
        assertEquals(12, count(RouteProviderMetaData.RoutePathMetaData.routePathUri));
    }

    @Test
    public void urisSelectTheirRowsAndUnknownUrisThrow() {
        Uri directions = RouteProviderMetaData.DirectionTableMetaData.directionTableUri;
        ContentValues direction = new ContentValues();
        direction.put("direction_tag", "B");
        direction.put("direction_route_tag", "71B");
        // insert returns the same uri it was given.
        assertEquals(uri(directions, "B/routes/71B"), resolver.insert(uri(directions, "B/routes/71B"), direction));
        // Without direction_ui_column the direction is stored as "Unknown" and not listed until
        // an update marks it for the UI.
        assertEquals(0, count(uri(directions, "routes/71B")));
        ContentValues forUi = new ContentValues();
        forUi.put("direction_ui_column", "true");
        // The update on the direction's uri changes exactly one row, and after it the direction is
        // listed.
        assertEquals(1, resolver.update(uri(directions, "B/routes/71B"), forUi, null, null));
        assertEquals(1, count(uri(directions, "routes/71B")));

        ContentValues stop = new ContentValues();
        for (String[] kv : new String[][]{{"stop_route_tag", "71B"}, {"stop_tag", "1_ar"}, {"stop_title", "Main St"},
                {"stop_latitude", "37.8"}, {"stop_longitude", "-122.2"}, {"stop_id", "51"}, {"stop_order", "0"},
                {"direction_title", ""}}) {
            stop.put(kv[0], kv[1]);
        }
        // bulkInsert returns the number of rows inserted, here 1.
        assertEquals(1, resolver.bulkInsert(uri(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/71B"),
                new ContentValues[]{stop}));
        ContentValues mapping = new ContentValues();
        mapping.put("direction_tag", "B");
        mapping.put("stop_tag", "1_ar");
        mapping.put("stop_order", 0);
        // This mapping links direction B to stop 1_ar, which is what lets the direction-scoped
        // stop query below find the stop.
        resolver.bulkInsert(RouteProviderMetaData.DirectionStopMappingMetaData.directionStopMappingUri,
                new ContentValues[]{mapping});
        Uri stopsOfB = uri(RouteProviderMetaData.StopTableMetaData.stopTableUri, "directions/B/routes/71B");
        assertEquals(1, count(stopsOfB));
        Uri mappings = RouteProviderMetaData.DirectionStopMappingMetaData.directionStopMappingUri;
        // A plain insert on the mappings uri returns that uri with the direction tag appended.
        // Inserting the same mapping again leaves two rows for B, so duplicates are kept.
        assertEquals(uri(mappings, "B"), resolver.insert(mappings, mapping));
        assertEquals(2, count(uri(mappings, "B")));

        // A favorite is stored through "validated" only when its stop and direction exist.
        ContentValues favorite = new ContentValues();
        favorite.put("route_tag", "71B");
        favorite.put("stop_tag", "2_ar");
        favorite.put("direction_tag", "B");
        favorite.put("favorite_order", 0);
        Uri validated = uri(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, "validated");
        // Stop 2_ar was never stored, so the validated insert returns null.
        assertNull(resolver.insert(validated, favorite));
        favorite.put("stop_tag", "1_ar");
        // The returned uri ends in the new favorite's row id, 1 here.
        assertEquals(uri(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, "1"), resolver.insert(validated, favorite));

        // Deleting a route's stops removes the stop mappings of its directions too.
        assertEquals(1, resolver.delete(uri(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/71B"), null, null));
        // The stop is stored again right after the delete, yet the direction query finds nothing,
        // which shows that the delete also removed both of B's mapping rows.
        resolver.bulkInsert(uri(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/71B"), new ContentValues[]{stop});
        assertEquals(0, count(stopsOfB));

        // A path that matches no uri code makes query throw IllegalArgumentException.
        try {
            resolver.query(uri(RouteProviderMetaData.RouteTableMetaData.routeTableUri, "6/stops"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // no code for the uri
        }
    }

    @Test
    public void upgradeFromVersionOneKeepsStopsThatHaveNoDirectionTitle() {
        // Starts from no database file, so the version 1 schema built below is the one upgraded.
        app.deleteDatabase("bus_route_db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bus_route_db"), null);
        // This is the version 1 layout, in which stop_table has no direction_title column.
        for (String table : new String[]{"route_table(_id integer primary key, tag text, title text, color text,"
                + " opposite_color text, min_latitude text, max_latitude text, min_longitude text, max_longitude text)",
                "stop_table(_id integer primary key, stop_route_tag text, stop_title text, stop_tag text,"
                + " stop_latitude text, stop_longitude text, stop_id text, stop_order text, favorite integer)",
                "route_stats_table(_id integer primary key, route_tag text, date_downloaded text, downloaded text)",
                "direction_stop_table(_id integer primary key, direction_tag text, stop_tag text, stop_order integer)",
                "favorite_stop_table(_id integer primary key, route_tag text, stop_tag text, direction_tag text, favorite_order integer)"}) {
            old.execSQL("CREATE TABLE " + table);
        }
        old.execSQL("INSERT INTO stop_table VALUES (1, '51A', 'Rockridge BART', '1004', '37.84', '-122.25', '51004', '5', 0)");
        // Marking the file as version 1 makes RouteDbManager.open() upgrade it.
        old.setVersion(1);
        old.close();
        RouteDbManager manager = new RouteDbManager(app);
        manager.open();
        try (Cursor c = manager.getDatabase().query("stop_table", null, null, null, null, null, null)) {
            c.moveToFirst();
            // The stop row survives the upgrade with its title, and its new direction_title column
            // adds nothing after the slash.
            assertEquals("Rockridge BART/", c.getString(c.getColumnIndex("stop_title")) + "/" + c.getString(c.getColumnIndex("direction_title")));
        }
        manager.close();
    }

    @Test
    public void failingBatchRollsBackItsEarlierOperations() throws Exception {
        Uri favorites = RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri;
        ContentValues favorite = new ContentValues();
        favorite.put("route_tag", "6");
        favorite.put("stop_tag", "1001");
        favorite.put("direction_tag", "6_NB");
        // One favorite exists before the batch runs.
        resolver.insert(favorites, favorite);
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // The delete succeeds on its own, but the following insert has no stop or direction and
        // throws IllegalStateException.
        batch.add(ContentProviderOperation.newDelete(favorites).build());
        batch.add(ContentProviderOperation.newInsert(favorites).withValue("route_tag", "6").build());
        try {
            resolver.applyBatch(RouteProviderMetaData.authority, batch);
            fail();
        } catch (IllegalStateException expected) {
            // the second favorite lacks its stop and direction
        }
        // Still one favorite, so the delete from the failed batch was rolled back.
        assertEquals(1, count(favorites));
        // The delete alone empties the table, which shows that only the failure stopped it above.
        resolver.applyBatch(RouteProviderMetaData.authority, new ArrayList<>(batch.subList(0, 1)));
        assertEquals(0, count(favorites));
    }
}
