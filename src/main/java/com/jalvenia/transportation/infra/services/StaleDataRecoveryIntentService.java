/*
 * Rebuilds the local route database while keeping the user's favorite stops. On the IntentService
 * worker thread, onHandleIntent reads every favorite into memory and collects their route tags. It
 * then closes, deletes and reopens the database through the app's own content provider, and
 * fetches the route list plus one route config per collected tag. Last, it inserts the saved
 * favorites back as one batch and posts a StaleDataRecoveryFinishedEvent. The favorites must be
 * read before the delete, because deleting the database file discards them.
 */
package com.jalvenia.transportation.infra.services;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.StaleDataRecoveryFinishedEvent;
import com.jalvenia.transportation.infra.network.NextBusDataManager;
import com.jalvenia.transportation.model.BasicFavoriteStop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class StaleDataRecoveryIntentService extends IntentService {
    EventBus eventBus = EventBus.getDefault();

    public StaleDataRecoveryIntentService() {
        super(StaleDataRecoveryIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Uri uri = RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        // save the favorites
        List<BasicFavoriteStop> favoriteStops = new ArrayList<>();
        // A set, so a route shared by several favorites is fetched only once below; with favorites
        // on routes 51A, 51A and 18, two config fetches run.
        Set<String> routeTagSet = new HashSet<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BasicFavoriteStop favoriteStop = BasicFavoriteStop.fromCursor(cursor);
                // Every restored favorite gets stopSequence 1, the positive value that
                // UpdateFavoriteTask also treats as a favorite to keep rather than remove.
                favoriteStop.stopSequence = 1;

                // re-mark as new favorite since they are stale
                favoriteStops.add(favoriteStop);
                routeTagSet.add(favoriteStop.routeTag);
            } while (cursor.moveToNext());
        }

        // Closed here, before the database it reads from is deleted below; a null cursor just
        // means no favorites are restored.
        if (cursor != null) {
            cursor.close();
        }

        // delete the database
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(getString(R.string.authority));
        ((RouteContentProvider) client.getLocalContentProvider()).closeDatabase();

        // The provider's database is closed just before this call and reopened just after it
        // through the same client, so the file is not open while it is deleted.
        this.deleteDatabase("bus_route_db");

        ((RouteContentProvider) client.getLocalContentProvider()).openDatabase();
        // Released only after the reopen, because both provider calls go through this client.
        client.release();

        String agency = getString(R.string.agency);
        // The route list is requested first, then one config for each distinct route tag taken
        // from the saved favorites.
        NextBusDataManager.fetchRouteList(this, agency);

        for (String route : routeTagSet) {
            NextBusDataManager.fetchRouteConfig(this, agency, route);
        }

        // add these favorites back to the database
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // One insert per saved favorite, sent to the favorite URI with the path segment validated
        // appended; an empty favorites list gives an empty batch.
        for (BasicFavoriteStop favoriteStop : favoriteStops) {
            ContentValues values = BasicFavoriteStop.toContentValues(favoriteStop);
            ops.add(ContentProviderOperation.newInsert(Uri.withAppendedPath(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, "validated")).withValues(values).build());
        }

        // All inserts go through one applyBatch call. Either exception is only printed, so the
        // finish event below is posted even when the favorites were not restored.
        try {
            getContentResolver().applyBatch(RouteProviderMetaData.authority, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // Posted on the default EventBus from the worker thread once the rebuild and restore steps
        // have run.
        eventBus.post(new StaleDataRecoveryFinishedEvent());
    }
}
