/*
 * Runs a Task on the loader's background thread and delivers that same Task instance as the
 * result, so callers read outcomes such as success flags from the task itself.
 */
package com.jalvenia.transportation.infra.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public class TaskLoader<T extends Task> extends AsyncTaskLoader<T> {

    private T task;

    @Override
    public T loadInBackground() {
        return runTask();
    }

    public TaskLoader(Context context, T task) {
        super(context);
        this.task = task;
    }

    public T runTask() {
        task.run();
        return task;
    }
}
