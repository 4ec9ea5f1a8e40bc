/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll;

import android.content.Context;

/**
 * The script runtime; init keeps the one the app hands in.
 */
public abstract class KrollRuntime {
    private static KrollRuntime instance;
    private Context context;

    public static void init(Context context, KrollRuntime runtime) {
        runtime.context = context;
        instance = runtime;
    }

    public static KrollRuntime getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
