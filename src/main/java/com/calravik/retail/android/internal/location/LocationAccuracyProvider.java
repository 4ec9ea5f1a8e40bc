package com.calravik.retail.android.internal.location;

import android.location.Location;

import com.calravik.retail.android.internal.util.Optional;

/**
 * Gives an accuracy value for a location that may be absent.
 */
public interface LocationAccuracyProvider
{
    double getAccuracy(Optional<Location> location);
}
