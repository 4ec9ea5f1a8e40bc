/*
 * Bounded window of platform fixes, capped at five, that other code queries for speed and
 * stalling. Every method locks the same monitor, so adds and reads never interleave.
 */
package com.calravik.retail.android.internal.location;

import android.location.Location;

import com.calravik.retail.android.internal.storage.LocationTracker;

import java.util.LinkedList;

/**
 * The last few fixes, oldest first. The speed is the straight distance from the oldest to the
 * newest fix over the time between them; the device is stalled when all of them lie within a
 * small distance of the newest.
 */
public final class LocationHistory implements LocationTracker {
    private static final int MAX_LOCATIONS = 5;
    private static final int ENOUGH_LOCATIONS = 3;
    private static final float STALL_DISTANCE_METERS = 50f;

    private final LinkedList<Location> locations = new LinkedList<Location>();

    @Override
    public synchronized void addLocation(Location location) {
        // Stores a copy, so later changes to the caller's Location do not alter the history.
        locations.addLast(new Location(location));
        // The sixth add evicts the oldest, keeping at most five.
        if (locations.size() > MAX_LOCATIONS) {
            locations.removeFirst();
        }
    }

    @Override
    public synchronized boolean hasEnoughLocations() {
        return locations.size() >= ENOUGH_LOCATIONS;
    }

    @Override
    public synchronized boolean isStalled() {
        // With fewer than three fixes the device is never reported stalled.
        if (!hasEnoughLocations()) {
            return false;
        }
        Location newest = locations.getLast();
        for (Location location : locations) {
            // For example, fixes 10 m, 30 m and 60 m from the newest fail here on the 60 m one.
            if (location.distanceTo(newest) > STALL_DISTANCE_METERS) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized double getSpeed() {
        if (locations.size() < 2) {
            return 0.0;
        }
        Location oldest = locations.getFirst();
        Location newest = locations.getLast();
        // For example, two fixes 100 m apart with times 20000 ms apart give 20 s and a speed of 5
        // m/s.
        double seconds = (newest.getTime() - oldest.getTime()) / 1000.0;
        // Equal or out-of-order times give 0 instead of dividing by zero or going negative.
        return seconds > 0 ? oldest.distanceTo(newest) / seconds : 0.0;
    }
}
