/*
 * Runs one content resolver query on a background thread and hands the resulting cursor to a
 * listener on the main thread. The constructor stores the query arguments. doInBackground calls
 * loadCursor, and onPostExecute casts the result back to Cursor and passes it to notifyListener.
 * The listener can be set through setListener at any point before the task finishes.
 */
package com.jalvenia.transportation.map;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class CursorAsyncTask extends AsyncTask {
    private static final String TAG = CursorAsyncTask.class.getSimpleName();

    private Uri uri;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    private OnCursorLoadFinished listener;

    private ContentResolver contentResolver;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadCursor();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((Cursor) result);
    }

    public CursorAsyncTask(ContentResolver resolver, Uri uri, String[] projection,
                           String selection, String[] selectionArgs, String sortOrder) {
        this.contentResolver = resolver;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    protected Cursor loadCursor(Void... params) {
        Cursor cursor;

        // A missing uri is not an error: the task yields a null cursor, which still reaches the
        // listener.
        if (uri == null) {
            cursor = null;
            Log.d(TAG, "Returning null as uri was not set");
        } else {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        return cursor;
    }

    /**
     * With no listener set, the cursor is not handed anywhere.
     */
    protected void notifyListener(Cursor data) {
        if (listener != null) {
            listener.onLoadFinished(data);
        }
    }

    public void setListener(OnCursorLoadFinished listener) {
        this.listener = listener;
    }

    /**
     * Called on the main thread with the query result, which is null when no uri was given.
     */
    public interface OnCursorLoadFinished {
        public void onLoadFinished(Cursor cursor);
    }
}
