/*
 * Joins two asynchronous results, a location and a list of ranged beacons, that may arrive in
 * either order; whichever arrives second triggers the listener with both.
 */
package com.calravik.retail.android.internal.location;

import android.location.Location;

import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;

/**
 * Waits for both the location fix and the ranged beacons, in either order, then calls its listener
 * once with the two.
 */
public final class LocationCallback {
    public interface Listener {
        void onResult(Optional<Location> location, List<RangedBeacon> regions);
    }

    private final Listener listener;
    /**
     * Null means not yet received; an absent Optional means the fix step finished without a
     * location.
     */
    private Optional<Location> location;
    private List<RangedBeacon> regions;

    public LocationCallback(Listener listener) {
        this.listener = listener;
    }

    public void onLocation(Optional<Location> location) {
        synchronized (this) {
            this.location = location;
            if (this.regions == null) {
                return;
            }
        }
        // Called outside the lock so the listener's work does not hold this object's monitor.
        listener.onResult(location, regions);
    }

    public void onRegions(List<RangedBeacon> regions) {
        synchronized (this) {
            this.regions = regions;
            if (this.location == null) {
                return;
            }
        }
        listener.onResult(location, regions);
    }
}
