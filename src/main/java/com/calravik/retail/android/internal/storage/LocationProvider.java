/*
 * Declares asynchronous location lookup: requestLocation answers through LocationCallback with an
 * Optional that may be empty, and isLocationAvailable checks beforehand.
 */
package com.calravik.retail.android.internal.storage;

import android.location.Location;

import com.calravik.retail.android.internal.util.Optional;

public interface LocationProvider {
  interface LocationCallback {
    void onLocation(Optional<Location> location);
  }
  boolean isLocationAvailable();
  void requestLocation(LocationCallback callback);
}
