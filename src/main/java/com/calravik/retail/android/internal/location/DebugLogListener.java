/*
 * Lists what the app may invoke on Plot: configure and start, change token or cooldown, start,
 * stop, query enabled, send the log.
 */
package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.PlotConfiguration;

/**
 * What the app can ask of Plot.
 */
public interface DebugLogListener {
    void startWithConfiguration(PlotConfiguration configuration);

    void setPublicToken(String token);

    void setCooldownPeriod(int seconds);

    void startService();

    void stopService();

    boolean isEnabled();

    void sendDebugLog();
}
