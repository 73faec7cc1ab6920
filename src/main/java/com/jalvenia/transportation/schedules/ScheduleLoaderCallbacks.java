/*
 * Loader callbacks for the schedule fetch: createArguments packs route and agency, onCreateLoader
 * turns loader id 20 into a TaskLoader running a ScheduleTask for them, and onLoadFinished reports
 * the task's outcome to a listener held only weakly. Success passes the task's schedules on, and
 * failure calls onLoadFailed.
 */
package com.jalvenia.transportation.schedules;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.jalvenia.transportation.infra.loaders.ScheduleTask;
import com.jalvenia.transportation.infra.loaders.TaskLoader;
import com.jalvenia.transportation.model.RouteSchedule;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScheduleLoaderCallbacks implements LoaderManager.LoaderCallbacks<ScheduleTask> {

    private static final String TAG = ScheduleLoaderCallbacks.class.getSimpleName();
    private Context appContext;

    private WeakReference<OnScheduleLoaderFinished> finishedListener;

    public static Bundle createArguments(String route, String agency) {
        Bundle arguments = new Bundle();
        // These keys must match the ones onCreateLoader reads.
        arguments.putString("ROUTE_ARG_KEY", route);
        arguments.putString("AGENCY_ARG_KEY", agency);
        return arguments;
    }
    public ScheduleLoaderCallbacks(Context applicationContext, OnScheduleLoaderFinished finishedListener) {
        // Only the application context is kept, so loaders created here do not hold the activity.
        this.appContext = applicationContext.getApplicationContext();
        // If the listener has been collected by the time a load ends, the result is dropped.
        this.finishedListener = new WeakReference<>(finishedListener);
    }

    @Override
    public Loader<ScheduleTask> onCreateLoader(int id, Bundle args) {
        Loader<ScheduleTask> loader = null;
        // Any id other than 20 returns a null loader.
        switch (id) {
            case 20: {
                Log.d(TAG, "creating task");
                String route = args.getString("ROUTE_ARG_KEY");
                String agency = args.getString("AGENCY_ARG_KEY");
                loader = new TaskLoader<>(appContext, new ScheduleTask(agency, route));
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ScheduleTask> loader, ScheduleTask scheduleTask) {
        Log.d(TAG, "load finished");
        OnScheduleLoaderFinished listener = finishedListener.get();
        if (listener != null) {
            // scheduleTask must be non-null; getSucceeded picks which of the two listener methods
            // runs.
            if (scheduleTask.getSucceeded()) {
                listener.onSchedulesLoaded(scheduleTask.getSchedules());
            } else {
                listener.onLoadFailed();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ScheduleTask> loader) {

    }

    public interface OnScheduleLoaderFinished {

        void onSchedulesLoaded(List<RouteSchedule> schedules);
        void onLoadFailed();
    }

}
