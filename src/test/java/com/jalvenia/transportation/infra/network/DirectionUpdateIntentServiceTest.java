/*
 * Walks DirectionUpdateIntentService through its two methods, running each intent synchronously
 * with handleIntent. A route stats row for route 6 is stored with has_all_directions false. Method
 * 3 then starts a method 4 intent for that route and leaves the updated preference unset. Running
 * that intent marks the route as having all its directions, and a second method 3 run finds no
 * route left and records the update.
 */
package com.jalvenia.transportation.infra.network;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.database.RouteProviderMetaData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The direction update: a route whose stats lack directions is updated before the update is recorded. */
@RunWith(RobolectricTestRunner.class)
public class DirectionUpdateIntentServiceTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void queuesRoutesLackingDirectionsAndRecordsTheUpdateWhenNoneIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues stats = new ContentValues();
        stats.put("route_tag", "6");
        stats.put("date_downloaded", "01-01-2015");
        stats.put("downloaded", "true");
        stats.put("has_all_directions", "false");
        app.getContentResolver().insert(RouteProviderMetaData.RouteStatsMetaData.routeStatsUri, stats);
        // Clears what earlier work started, so getNextStartedService returns only the intent this
        // service starts.
        shadowOf(app).clearStartedServices();

        Intent queue = new Intent(app, DirectionUpdateIntentService.class).putExtra("method", 3).putExtra("agency", "actransit");
        // create().handleIntent() runs the intent on the test thread, so its effects are visible
        // on the next line.
        Robolectric.buildIntentService(DirectionUpdateIntentService.class, queue).create().handleIntent();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(4, update.getIntExtra("method", -1));
        assertEquals("6", update.getStringExtra("route"));
        // The flag is still false because a route lacked directions when the queue ran.
        assertFalse(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("PREFS_DIRECTION_UPDATED_KEY", false));

        // The intent method 3 started is run exactly as built.
        Robolectric.buildIntentService(DirectionUpdateIntentService.class, update).create().handleIntent();
        try (Cursor c = app.getContentResolver().query(
                Uri.withAppendedPath(RouteProviderMetaData.RouteStatsMetaData.routeStatsUri, "6"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals("true", c.getString(c.getColumnIndex("has_all_directions")));
        }
        // The same queue intent now finds no route lacking directions, so the update is recorded.
        Robolectric.buildIntentService(DirectionUpdateIntentService.class, queue).create().handleIntent();
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("PREFS_DIRECTION_UPDATED_KEY", false));
    }
}
