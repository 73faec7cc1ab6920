/*
 * Starts a session with the transit API when its loader runs, stores any ad-control settings from
 * the JSON reply in the ad controls content provider, and then reads that table back.
 * onCreateLoader supplies a loader whose background work downloads the reply, parses it with Gson
 * and bulk-inserts the controls. onLoadFinished then issues an asynchronous query whose completion
 * only logs the row count and closes the cursor. The shared context field supplies both the agency
 * string and the content resolver.
 */
package com.jalvenia.transportation.infra.loaders;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.infra.network.responses.StartSessionResponse;
import com.jalvenia.transportation.model.AdControl;

import java.net.URI;

public class SessionStartLoaderCallback implements LoaderManager.LoaderCallbacks<StartSessionResponse> {

    public Context context;
    private static final String logTag = SessionStartLoaderCallback.class.getSimpleName();
    private final AsyncQueryHandler queryHandler;

    public SessionStartLoaderCallback(Context context) {
        this.context = context;
        // AsyncQueryHandler binds to the Looper of the constructing thread, so this constructor
        // must run on a thread that has one, such as the main thread; query completions are
        // delivered there.
        queryHandler =  new AsyncQueryHandler(this.context.getApplicationContext().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                logQueryComplete(token, cookie, cursor);
            }
        };

    }

    @Override
    public Loader<StartSessionResponse> onCreateLoader(int id, Bundle args) {
        // The anonymous loader does not override onStartLoading, so loadInBackground runs only
        // once forceLoad is called on it.
        return new AsyncTaskLoader<StartSessionResponse>(context) {
            @Override
            public StartSessionResponse loadInBackground() {
                return loadStartSession();
            }

            public StartSessionResponse loadStartSession() {
                URI uri = URI.create("http://api.transitapp.example/api/transit/session/start?agency="
                        + context.getString(R.string.agency));
                WebServiceModule download = new WebServiceModule(uri);
                String json = download.download();
                StartSessionResponse response = null;
                // A failed download and a malformed JSON body both yield null, and neither writes
                // to the ad controls table.
                if (!"success".equals(download.getStatus())) {
                    return null;
                } else {
                    Gson gson = new Gson();
                    try {
                        response = gson.fromJson(json, StartSessionResponse.class);
                    }
                    catch(JsonSyntaxException e){
                        e.printStackTrace();
                        return null;
                    }
                    // Runs on the loader's background thread, so the bulk insert has finished
                    // before onLoadFinished queries the same table.
                    saveAdControls(response);
                }
                return response;
            }
        };
    }



    @Override
    public void onLoadFinished(Loader<StartSessionResponse> loader, StartSessionResponse data) {
        // The delivered response is not used; the query has no selection, so it returns every row
        // in the table, and token 0 with a null cookie reaches logQueryComplete unchanged.
        Uri adControlsUri = RouteProviderMetaData.AdControlsMetaData.adControlsUri;
        queryHandler.startQuery(0, null, adControlsUri, new String[] {
                        "target_ad_name",
                        "enabled",
                        "delay_type",
                        "fixed_start_delay",
                        "display_probability",
                        "min_start_delay",
                        "max_start_delay"
                }
                , null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<StartSessionResponse> loader) {

    }

    private void saveAdControls(StartSessionResponse data) {
        // A null response, a missing list or an empty list skips the insert entirely.
        if(data == null || data.ad_controls == null || data.ad_controls.isEmpty()) return;
        ContentValues[] values = new ContentValues[data.ad_controls.size()];
        Uri adControlsUri = RouteProviderMetaData.AdControlsMetaData.adControlsUri;
        // Builds one ContentValues per control, in list order, using the same column keys as the
        // projection in onLoadFinished.
        for (int i = 0; i < data.ad_controls.size(); i++) {
            ContentValues value = new ContentValues();
            AdControl control = data.ad_controls.get(i);
            value.put("delay_type", control.delayType);
            value.put("display_probability", control.displayProbability);
            value.put("enabled", control.enabled);
            value.put("fixed_start_delay", control.fixedStartDelay);
            value.put("max_start_delay", control.maxStartDelay);
            value.put("min_start_delay", control.minStartDelay);
            value.put("target_ad_name", control.targetAdName);
            values[i] = value;
        }
        context.getContentResolver().bulkInsert(adControlsUri, values);
    }

    /**
     * Runs on the handler's thread; the cursor is closed here because nothing else keeps a
     * reference to it.
     */
    public void logQueryComplete(int token, Object cookie, Cursor cursor) {
        Log.d(logTag, "query complete");
        Log.d(logTag, "crusor has: " + (cursor != null? cursor.getCount() : 0));
        if (cursor != null) {
            cursor.close();
        }
    }
}
