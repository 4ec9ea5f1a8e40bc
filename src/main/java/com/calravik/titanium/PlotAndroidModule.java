/*
 * Exposes module methods to scripts and forwards each to a DebugLogListener kept in a static
 * field. onAppCreate must run before any instance method, since each one uses that field; it
 * builds the listener from shared preferences, a file log and the application.
 */
package com.calravik.titanium;

import com.calravik.retail.android.PlotComponents;
import com.calravik.retail.android.PlotConfiguration;
import com.calravik.retail.android.internal.location.DebugLogController;
import com.calravik.retail.android.internal.location.DebugLogListener;
import com.calravik.retail.android.internal.platform.SharedPrefsSettings;
import com.calravik.retail.android.internal.util.Logger;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

import java.util.Map;

/**
 * Plot for the app's scripts: each method hands on to Plot, which runs in PlotBackgroundService.
 */
public class PlotAndroidModule extends KrollModule {
    /**
     * Shared by all module instances and replaced on every onAppCreate.
     */
    private static DebugLogListener plot;

    /**
     * Called by the application at start; keeps what reaches Plot from the app.
     */
    public static void onAppCreate(TiApplication app) {
        plot = new DebugLogController(new SharedPrefsSettings(app, PlotComponents.PREFS_NAME),
                Logger.createFileLog(app), app);
    }

    /**
     * Starts Plot with the app's configuration: publicToken, cooldownPeriod (seconds) and
     * enableOnFirstRun.
     */
    public void initPlot(Map<String, Object> configuration) {
        Object cooldown = configuration.get("cooldownPeriod");
        // A cooldownPeriod that is not a Number becomes 0 and a fractional one is truncated, 3.7
        // giving 3; enableOnFirstRun is true only for Boolean.TRUE, and a non-String publicToken
        // throws ClassCastException.
        plot.startWithConfiguration(new PlotConfiguration((String) configuration.get("publicToken"),
                cooldown instanceof Number ? ((Number) cooldown).intValue() : 0,
                Boolean.TRUE.equals(configuration.get("enableOnFirstRun"))));
    }

    public void setPublicToken(String token) {
        plot.setPublicToken(token);
    }

    public void setCooldownPeriod(int seconds) {
        plot.setCooldownPeriod(seconds);
    }

    public void enable() {
        plot.startService();
    }

    public void disable() {
        plot.stopService();
    }

    public boolean isEnabled() {
        return plot.isEnabled();
    }

    public void mailDebugLog() {
        plot.sendDebugLog();
    }
}
