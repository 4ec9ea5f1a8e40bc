package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Location;

/**
 * Every getter returns an Optional, so an unset value stays distinct from zero, false or an empty
 * string.
 */
public interface PreferenceStore {
  void putState(Location state);

  Optional<Location> getState();

  void setSdkVersion(String sdkVersion);

  Optional<String> getSdkVersion();

  void setUserAgent(String agent);

  Optional<String> getUserAgent();

  void setDebugMode(boolean debugMode);

  void setLastSyncTime(long lastSync);

  Optional<Long> getLastSyncTime();

  Optional<Integer> getRetryCount();

  void setRetryCount(int retryCount);

  void setInstallId(String installId);

  Optional<String> getInstallId();

  void setAppId(String appId);

  Optional<String> getAppId();

  void setNextRunTime(long next);

  Optional<Long> getNextRunTime();

  void setInstallTime(long installTime);

  Optional<Long> getInstallTime();

  void setVersion(int buildVersion);

  Optional<Integer> getVersionCode();

  void setLaunchCount(int buildVersion);

  Optional<Integer> getLaunchCount();

  void setAccessToken(String newToken);

  Optional<String> getAccessToken();

  void setApiUrl(String apiUrl);

  Optional<String> getApiUrl();

  void setSecondaryToken(String secondaryToken);

  Optional<String> getSecondaryToken();

  void setUserId(String userId);

  void setEnabled(boolean enabled);

  Optional<Boolean> getEnabled();

  void setPushToken(String registrationId);

  Optional<String> getPushToken();

  /**
   * These three setters take an Optional directly, unlike the plain-valued setters above.
   */
  void setTimeSource(Optional<Long> value);

  void setCountSource(Optional<Integer> value);

  void setNameSource(Optional<String> value);

  Optional<String> getRegion();

  void setRegion(String value);

  Optional<String> getDisplayName();

  void setDisplayName(String value);

  Optional<Long> getExpiryTime();

  Optional<Integer> getBatchSize();

  void setBatchSize(int batchSize);

  Optional<Boolean> getDebugMode();

  void resetTemporaryState();

  void resetAll();

  Optional<String> getConfigUrl();

  void setConfigUrl(String configUrl);

  Optional<String> getLogUrl();

  void setLogUrl(String logUrl);

  void clearCache();

  void clearConfig();

  void clearSession();
}
