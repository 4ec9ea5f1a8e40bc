/*
 * Declares network sync in two forms: uploadEvents sends events only and answers through
 * UploadCallback, while syncAll also sends a location and optional beacon notification version and
 * answers through SyncCallback. Each callback has one success and one exception method.
 * SyncCallback's success method carries the events back along with notifications and Optional
 * settings matching PreferenceStore fields such as cooldown override, beacon UUID and public
 * token.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;

import java.util.List;
import java.util.Set;

public interface Syncer {

  public interface SyncCallback {
    void onSyncComplete(Set<Event> successfulEvents, List<Notification> notifications, Optional<Integer> cooldownOverride, Optional<List<Beacon>> beacons, Optional<Long> beaconNotificationVersion, Optional<String> beaconUuid, Optional<Integer> searchDistance, Optional<String> publicToken);

    void onError(Exception e);
  }


  public interface UploadCallback {
    public void onUploaded(Set<Event> successfulEvents);

    public void onUploadError(Exception e);
  }

  void uploadEvents(Set<Event> events, UploadCallback callback, Optional<String> publicToken);

  /**
   * beaconNotificationVersion and publicToken may be empty; force is a plain flag.
   */
  void syncAll(Set<Event> events,
      Location location,
      Optional<Long> beaconNotificationVersion,
      SyncCallback callback,
      Optional<String> publicToken, boolean force);
}
