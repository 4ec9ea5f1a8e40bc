/*
 * Declares a geofence notification store: Optional lookup by id, a set with or without inactive
 * entries, bulk put, per-id flags, Optional distance from a location, reload and clear.
 */
package com.calravik.retail.android.internal.storage;

import android.location.Location;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Notification;

import java.util.List;
import java.util.Set;

public interface GeofenceStore {
  void clear();

  void putFlag(String id, boolean value);

  Optional<Notification> getGeofence(String id);

  Optional<Double> getDistance(Location location);

  Set<Notification> getGeofences(boolean includeInactive);

  void putGeofences(List<Notification> items);

  void reload();
}
