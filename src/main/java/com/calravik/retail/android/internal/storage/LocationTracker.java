/*
 * Collects platform Location fixes through addLocation and answers movement questions from them:
 * whether enough are held, whether movement stalled, and speed.
 */
package com.calravik.retail.android.internal.storage;

import android.location.Location;

/**
 * Keeps the recent fixes to tell how fast the device moves.
 */
public interface LocationTracker {
    void addLocation(Location location);

    boolean hasEnoughLocations();

    boolean isStalled();

    /**
     * In metres per second.
     */
    double getSpeed();
}
