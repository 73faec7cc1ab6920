/*
 * Applies favorite-stop changes off the main thread, then announces them. doInBackground walks the
 * given stops in order: a stop with a positive stopSequence is inserted through the content
 * resolver, and any other stop is deleted by its stop and route tags. When the loop ends,
 * onPostExecute posts OnFavoriteUpdated to the injected EventBus on the main thread.
 */
package com.jalvenia.transportation.infra.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.model.BasicFavoriteStop;

import org.greenrobot.eventbus.EventBus;

public class UpdateFavoriteTask extends AsyncTask<BasicFavoriteStop, Void, Integer> {

    private final ContentResolver contentResolver;
    private final EventBus eventBus;

    public UpdateFavoriteTask(ContentResolver contentResolver, EventBus eventBus) {
        this.contentResolver = contentResolver;
        this.eventBus = eventBus;
    }

    @Override
    protected Integer doInBackground(BasicFavoriteStop... params) {
        for (int i = 0; i < params.length; i++) {
            BasicFavoriteStop basicFavoriteStop = params[i];
            // stopSequence decides the action: 1 inserts the stop, while 0 or a negative value
            // deletes it.
            if (basicFavoriteStop.stopSequence > 0) {
                insertFavorite(basicFavoriteStop);
            } else {
                deleteFavorite(basicFavoriteStop);
            }
        }

        // Always 0; the results of insert and delete are discarded, and onPostExecute does not
        // read this value.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Events.Favorite.OnFavoriteUpdated evt = new Events.Favorite.OnFavoriteUpdated();
        eventBus.post(evt);
    }

    private Uri insertFavorite(BasicFavoriteStop basicFavoriteStop) {
        ContentValues contentValues = BasicFavoriteStop.toContentValues(basicFavoriteStop);
        return contentResolver.insert(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, contentValues);
    }

    private int deleteFavorite(BasicFavoriteStop basicFavoriteStop) {
        // Both tags must match, so every row for this stop on this route is removed; a stop with
        // no matching row deletes nothing.
        return contentResolver.delete(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, "stop_tag=? AND route_tag=?",
                new String[]{basicFavoriteStop.stopTag, basicFavoriteStop.routeTag});
    }

}
