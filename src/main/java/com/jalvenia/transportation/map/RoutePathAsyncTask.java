/*
 * Runs the path query for one route tag on a background thread and hands the resulting cursor to a
 * listener on the main thread. doInBackground passes its arguments to queryPath, and onPostExecute
 * passes the result to deliverCursor. The listener then owns the cursor; with no listener set, the
 * cursor is closed instead.
 */
package com.jalvenia.transportation.map;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.jalvenia.transportation.database.RouteProviderMetaData;

public class RoutePathAsyncTask extends AsyncTask {

    private Context context;

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast requires execute to be called with a String[], as RouteMapActivity does with a
        // single route tag.
        return queryPath((String[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverCursor((Cursor)o);
    }

    public interface OnWorkLoadFinished {
        public void onWorkLoadFinished(Cursor cursor);
    }

    private OnWorkLoadFinished listener;

    public RoutePathAsyncTask(Context context) {
        this.context = context;
    }

    public void setOnWorkLoadFinished(OnWorkLoadFinished listener) {
        this.listener = listener;
    }

    protected Cursor queryPath(String... params) {

        Cursor cursor = null;

        // With no arguments, no query is made and the listener receives null.
        if (params.length != 0) {

            String routeTag = params[0];

            cursor = context.getContentResolver().query(
                    RouteProviderMetaData.RoutePathMetaData.routePathUri,
                    null,
                    "route_tag=?",
                    new String[]{routeTag},
                    null);
        }

        return cursor;

    }

    protected void deliverCursor(Cursor cursor) {

        super.onPostExecute(cursor);

        // The listener is read only at delivery, so it can be set after execute as long as that
        // happens before onPostExecute runs.
        if (listener != null) {
            listener.onWorkLoadFinished(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


}
