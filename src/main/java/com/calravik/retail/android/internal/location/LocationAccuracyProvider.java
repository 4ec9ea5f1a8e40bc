package com.calravik.retail.android.internal.location;

import android.location.Location;

import com.calravik.retail.android.internal.util.Optional;

/**
 * Gives the next location polling interval in seconds for a location that may be absent.
 */
public interface LocationAccuracyProvider
{
    double getIntervalSeconds(Optional<Location> location);
}
