/*
 * Results come back through FetchListener rather than a return value, and isAppActive reports
 * whether the app is in the foreground.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;

import java.util.List;

/**
 * Ranges the beacons with a given UUID around the device.
 */
public interface RegionFetcher {
    interface FetchListener {
        void onFetched(List<RangedBeacon> beacons);
    }

    void fetch(String uuid, FetchListener listener);

    boolean isAppActive();
}
