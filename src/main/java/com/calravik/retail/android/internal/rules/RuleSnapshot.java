package com.calravik.retail.android.internal.rules;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.Notification;

import java.util.List;

/**
 * Holds one sync result: the notifications and the server's optional settings. The constructor
 * stores each reference as passed, so a caller that later changes the list changes what
 * getNotifications returns. No argument is checked for null.
 */
public class RuleSnapshot {
  private final List<Notification> notifications;
  private final Optional<Integer> cooldownOverride;
  private final Optional<List<Beacon>> beacons;
  private final Optional<Long> beaconNotificationVersion;
  private final Optional<String> beaconUuid;
  private final Optional<Integer> searchDistance;

  public RuleSnapshot(List<Notification> notifications, Optional<Integer> cooldownOverride, Optional<List<Beacon>> beacons,
      Optional<Long> beaconNotificationVersion, Optional<String> beaconUuid, Optional<Integer> searchDistance) {
    this.notifications = notifications;
    this.cooldownOverride = cooldownOverride;
    this.beacons = beacons;
    this.beaconNotificationVersion = beaconNotificationVersion;
    this.beaconUuid = beaconUuid;
    this.searchDistance = searchDistance;
  }

  public final List<Notification> getNotifications() {
    return this.notifications;
  }

  public final Optional<Integer> getCooldownOverride() {
    return this.cooldownOverride;
  }

  public final Optional<List<Beacon>> getBeacons() {
    return this.beacons;
  }

  public final Optional<Long> getBeaconNotificationVersion() {
    return this.beaconNotificationVersion;
  }

  public final Optional<String> getBeaconUuid() {
    return this.beaconUuid;
  }

  public final Optional<Integer> getSearchDistance() {
    return this.searchDistance;
  }
}
