/*
 * Declares typed getters and setters for persisted settings and sync state: last sync location and
 * time, device, app, platform and framework identity, token, search distance, cooldown, backoff
 * and enabled flags. Every getter returns an Optional, so callers must handle a value that was
 * never stored. Several reset and clear methods split the stored state into groups whose contents
 * the implementation defines.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Location;

public interface PreferenceStore {
  void setLastSyncLocation(Location location);

  Optional<Location> getLastSyncLocation();

  void setHardwareManufacturer(String hardwareManufacturer);

  Optional<String> getHardwareManufacturer();

  void setBeaconUuid(String beaconUuid);

  Optional<String> getBeaconUuid();

  void setLocationServicesEnabled(boolean enabled);

  void setLastSyncTime(long lastSync);

  Optional<Long> getLastSyncTime();

  Optional<Integer> getSearchDistance();

  void setSearchDistance(int searchDistance);

  void setPlotVersion(String plotVersion);

  Optional<String> getPlotVersion();

  void setPublicToken(String publicToken);

  Optional<String> getPublicToken();

  void setLastLocationTime(long time);

  Optional<Long> getLastLocationTime();

  void setLastNotificationTime(long time);

  Optional<Long> getLastNotificationTime();

  void setVersion(int buildVersion);

  Optional<Integer> getVersionCode();

  void setCooldownSeconds(int cooldownSeconds);

  Optional<Integer> getCooldownSeconds();

  Optional<String> getDeviceId();

  void setFrameworkVersion(String frameworkVersion);

  Optional<String> getFrameworkVersion();

  void setPlatform(String platform);

  Optional<String> getPlatform();

  void setDeviceId(String deviceId);

  void setEnabled(boolean enabled);

  Optional<Boolean> getEnabled();

  void setHardwareModel(String hardwareModel);

  Optional<String> getHardwareModel();

  /**
   * Takes an Optional, matching the field of the same name in Syncer's SyncCallback, so a sync
   * result can be passed straight through, empty or not.
   */
  void setBeaconNotificationVersion(Optional<Long> value);

  void setCooldownOverride(Optional<Integer> value);

  /**
   * Overloads setBeaconUuid(String); a bare null argument is ambiguous between the two and will
   * not compile.
   */
  void setBeaconUuid(Optional<String> value);

  Optional<String> getAppName();

  void setAppName(String value);

  Optional<String> getAppVersion();

  void setAppVersion(String value);

  Optional<Long> getBeaconNotificationVersion();

  Optional<Integer> getSyncBackoff();

  void setSyncBackoff(int seconds);

  Optional<Boolean> getLocationServicesEnabled();

  void resetTemporaryState();

  void resetAll();

  Optional<String> getPlatformVersion();

  void setPlatformVersion(String platformVersion);

  Optional<String> getFramework();

  void setFramework(String framework);

  void clearCache();

  void clearConfig();

  void clearSession();
}
