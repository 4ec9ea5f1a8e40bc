/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.titanium;

import android.app.Application;
import android.util.Log;

/**
 * The application base: keeps the app info and stylesheet the app sets.
 */
public abstract class TiApplication extends Application {
    private static final String TAG = "TiApplication";
    private static TiApplication instance;

    protected ITiAppInfo appInfo;
    protected TiStylesheet stylesheet;

    public static TiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ITiAppInfo getAppInfo() {
        return appInfo;
    }

    public TiStylesheet getStylesheet() {
        return stylesheet;
    }

    /**
     * Makes the app info known to the runtime.
     */
    protected void postAppInfo() {
        Log.i(TAG, "App info: " + appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ")");
    }

    protected void postOnCreate() {
        Log.i(TAG, "Application created");
    }

    /**
     * Called by the root activity before it shows the app.
     */
    public void verifyCustomModules(TiRootActivity rootActivity) {
    }
}
