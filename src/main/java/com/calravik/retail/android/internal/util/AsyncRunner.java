/*
 * Starts an AsyncTask on the shared thread-pool executor, so tasks may run in parallel; as with
 * any AsyncTask, each one can run only once.
 */
package com.calravik.retail.android.internal.util;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the thread pool executor, so tasks don't queue behind each other.
 */
public final class AsyncRunner {
    private AsyncRunner() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
