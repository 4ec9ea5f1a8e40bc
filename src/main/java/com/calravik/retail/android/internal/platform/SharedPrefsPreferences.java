/*
 * Backs PreferenceStore with one named SharedPreferences file, reopened through prefs() on every
 * read and write. Typed getters return absent unless the key is present, setters commit each value
 * at once, and the Optional setters remove the key when given absent. Doubles are kept as their
 * raw long bits, and the reset and clear methods each drop a fixed group of keys in one commit.
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

/**
 * Plot's stored state, one value per key, in the same preferences file as SharedPrefsSettings so
 * both see the enabled flag. A value never written reads as absent.
 */
public final class SharedPrefsPreferences implements PreferenceStore {
    /**
     * Key names in the preferences file; renaming one leaves values written under the old name
     * unread.
     */
    private static final String PUBLIC_TOKEN = "PLOT_PUBLIC_TOKEN";
    private static final String ENABLED = "PLOT_SERVICE_ENABLED";
    private static final String COOLDOWN = "PLOT_COOLDOWN_SECONDS";
    private static final String COOLDOWN_OVERRIDE = "PLOT_COOLDOWN_OVERRIDE";
    private static final String LAST_NOTIFICATION_TIME = "PLOT_LAST_NOTIFICATION_TIME";
    private static final String LAST_LOCATION_TIME = "PLOT_LAST_LOCATION_TIME";
    private static final String LAST_SYNC_TIME = "PLOT_LAST_SYNC_TIME";
    private static final String LAST_SYNC_LATITUDE = "PLOT_LAST_SYNC_LATITUDE";
    private static final String LAST_SYNC_LONGITUDE = "PLOT_LAST_SYNC_LONGITUDE";
    private static final String SEARCH_DISTANCE = "PLOT_SEARCH_DISTANCE";
    private static final String SYNC_BACKOFF = "PLOT_SYNC_BACKOFF_SECONDS";
    private static final String BEACON_VERSION = "PLOT_BEACON_NOTIFICATION_VERSION";
    private static final String BEACON_UUID = "PLOT_BEACON_UUID";
    private static final String LOCATION_SERVICES = "PLOT_LOCATION_SERVICES_ENABLED";
    private static final String DEVICE_ID = "PLOT_DEVICE_ID";
    private static final String VERSION = "PLOT_VERSION_CODE";
    private static final String APP_NAME = "PLOT_APP_NAME";
    private static final String APP_VERSION = "PLOT_APP_VERSION";
    private static final String PLATFORM = "PLOT_PLATFORM";
    private static final String PLATFORM_VERSION = "PLOT_PLATFORM_VERSION";
    private static final String FRAMEWORK = "PLOT_FRAMEWORK";
    private static final String FRAMEWORK_VERSION = "PLOT_FRAMEWORK_VERSION";
    private static final String HARDWARE_MANUFACTURER = "PLOT_HARDWARE_MANUFACTURER";
    private static final String HARDWARE_MODEL = "PLOT_HARDWARE_MODEL";
    private static final String PLOT_VERSION = "PLOT_PLOT_VERSION";

    private final Context context;
    private final String prefsName;

    /**
     * prefsName picks the file; two instances given the same name read and write the same values.
     */
    public SharedPrefsPreferences(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences prefs() {
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it, so each call sees the latest committed values.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    }

    private Optional<String> getString(String key) {
        // A missing key yields null here, which fromNullable turns into absent.
        return Optionals.fromNullable(prefs().getString(key, null));
    }

    private Optional<Long> getLong(String key) {
        SharedPreferences prefs = prefs();
        // The contains check keeps a stored zero apart from a missing key: after putLong(k, 0)
        // this returns present 0 and with no entry it returns absent, though getLong(k, 0L) gives
        // 0 in both cases.
        return prefs.contains(key) ? new Present<>(prefs.getLong(key, 0L)) : Optionals.<Long>absent();
    }

    private Optional<Integer> getInt(String key) {
        SharedPreferences prefs = prefs();
        // Follows getLong: a stored 0 reads as present, a missing key as absent.
        return prefs.contains(key) ? new Present<>(prefs.getInt(key, 0)) : Optionals.<Integer>absent();
    }

    private Optional<Boolean> getBoolean(String key) {
        SharedPreferences prefs = prefs();
        // A stored false reads as present false, which callers can tell apart from never set.
        return prefs.contains(key) ? new Present<>(prefs.getBoolean(key, false)) : Optionals.<Boolean>absent();
    }

    private void putString(String key, String value) {
        // commit writes synchronously before returning, so a read right after sees the new value.
        prefs().edit().putString(key, value).commit();
    }

    private void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    private void remove(String... keys) {
        // All keys go into one editor and one commit, so a group is removed together rather than
        // key by key.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    @Override
    public void setLastSyncLocation(Location location) {
        // SharedPreferences has no double type, so each coordinate is stored as its exact bit
        // pattern, and both are written in a single commit.
        prefs().edit()
                .putLong(LAST_SYNC_LATITUDE, Double.doubleToLongBits(location.getLatitude()))
                .putLong(LAST_SYNC_LONGITUDE, Double.doubleToLongBits(location.getLongitude()))
                .commit();
    }

    @Override
    public Optional<Location> getLastSyncLocation() {
        Optional<Long> latitude = getLong(LAST_SYNC_LATITUDE);
        Optional<Long> longitude = getLong(LAST_SYNC_LONGITUDE);
        // A location needs both keys; if either is missing the result is absent rather than a
        // location with one made-up coordinate.
        if (latitude.isEmpty() || longitude.isEmpty()) {
            return Optionals.absent();
        }
        // longBitsToDouble undoes doubleToLongBits exactly, so the coordinates read back equal the
        // ones stored.
        return new Present<>(new Location(Double.longBitsToDouble(latitude.get()), Double.longBitsToDouble(longitude.get())));
    }

    @Override
    public void setHardwareManufacturer(String hardwareManufacturer) {
        putString(HARDWARE_MANUFACTURER, hardwareManufacturer);
    }

    @Override
    public Optional<String> getHardwareManufacturer() {
        return getString(HARDWARE_MANUFACTURER);
    }

    @Override
    public void setBeaconUuid(String beaconUuid) {
        // This overload writes the string as given; the Optional overload below is the one that
        // removes the key on absent.
        putString(BEACON_UUID, beaconUuid);
    }

    @Override
    public Optional<String> getBeaconUuid() {
        return getString(BEACON_UUID);
    }

    @Override
    public void setLocationServicesEnabled(boolean enabled) {
        putBoolean(LOCATION_SERVICES, enabled);
    }

    @Override
    public Optional<Boolean> getLocationServicesEnabled() {
        return getBoolean(LOCATION_SERVICES);
    }

    @Override
    public void setLastSyncTime(long lastSync) {
        putLong(LAST_SYNC_TIME, lastSync);
    }

    @Override
    public Optional<Long> getLastSyncTime() {
        return getLong(LAST_SYNC_TIME);
    }

    @Override
    public Optional<Integer> getSearchDistance() {
        return getInt(SEARCH_DISTANCE);
    }

    @Override
    public void setSearchDistance(int searchDistance) {
        putInt(SEARCH_DISTANCE, searchDistance);
    }

    @Override
    public void setPlotVersion(String plotVersion) {
        putString(PLOT_VERSION, plotVersion);
    }

    @Override
    public Optional<String> getPlotVersion() {
        return getString(PLOT_VERSION);
    }

    @Override
    public void setPublicToken(String publicToken) {
        putString(PUBLIC_TOKEN, publicToken);
    }

    @Override
    public Optional<String> getPublicToken() {
        return getString(PUBLIC_TOKEN);
    }

    @Override
    public void setLastLocationTime(long time) {
        putLong(LAST_LOCATION_TIME, time);
    }

    @Override
    public Optional<Long> getLastLocationTime() {
        return getLong(LAST_LOCATION_TIME);
    }

    @Override
    public void setLastNotificationTime(long time) {
        putLong(LAST_NOTIFICATION_TIME, time);
    }

    @Override
    public Optional<Long> getLastNotificationTime() {
        return getLong(LAST_NOTIFICATION_TIME);
    }

    @Override
    public void setVersion(int buildVersion) {
        putInt(VERSION, buildVersion);
    }

    @Override
    public Optional<Integer> getVersionCode() {
        return getInt(VERSION);
    }

    @Override
    public void setCooldownSeconds(int cooldownSeconds) {
        // The configured cooldown; getCooldownSeconds returns it only while no override is stored.
        putInt(COOLDOWN, cooldownSeconds);
    }

    /**
     * The server's cooldown override while one is stored, else the configured cooldown.
     */
    @Override
    public Optional<Integer> getCooldownSeconds() {
        // With override 60 and cooldown 300 stored this returns 60; after
        // setCooldownOverride(absent) or clearConfig it returns 300, and absent if neither is
        // stored.
        Optional<Integer> override = getInt(COOLDOWN_OVERRIDE);
        return override.isEmpty() ? getInt(COOLDOWN) : override;
    }

    @Override
    public Optional<String> getDeviceId() {
        return getString(DEVICE_ID);
    }

    @Override
    public void setDeviceId(String deviceId) {
        putString(DEVICE_ID, deviceId);
    }

    @Override
    public void setFrameworkVersion(String frameworkVersion) {
        putString(FRAMEWORK_VERSION, frameworkVersion);
    }

    @Override
    public Optional<String> getFrameworkVersion() {
        return getString(FRAMEWORK_VERSION);
    }

    @Override
    public void setPlatform(String platform) {
        putString(PLATFORM, platform);
    }

    @Override
    public Optional<String> getPlatform() {
        return getString(PLATFORM);
    }

    @Override
    public void setEnabled(boolean enabled) {
        putBoolean(ENABLED, enabled);
    }

    @Override
    public Optional<Boolean> getEnabled() {
        return getBoolean(ENABLED);
    }

    @Override
    public void setHardwareModel(String hardwareModel) {
        putString(HARDWARE_MODEL, hardwareModel);
    }

    @Override
    public Optional<String> getHardwareModel() {
        return getString(HARDWARE_MODEL);
    }

    @Override
    public void setBeaconNotificationVersion(Optional<Long> value) {
        // Absent removes the key, so getBeaconNotificationVersion then reads absent rather than a
        // leftover number.
        if (value.isEmpty()) {
            remove(BEACON_VERSION);
        } else {
            // get is reached only after isEmpty returned false, so the value is there to unbox.
            putLong(BEACON_VERSION, value.get());
        }
    }

    @Override
    public void setCooldownOverride(Optional<Integer> value) {
        // Removing the override makes getCooldownSeconds fall back to the configured cooldown.
        if (value.isEmpty()) {
            remove(COOLDOWN_OVERRIDE);
        } else {
            putInt(COOLDOWN_OVERRIDE, value.get());
        }
    }

    @Override
    public void setBeaconUuid(Optional<String> value) {
        // Absent removes the stored UUID, so getBeaconUuid reads absent again.
        if (value.isEmpty()) {
            remove(BEACON_UUID);
        } else {
            putString(BEACON_UUID, value.get());
        }
    }

    @Override
    public Optional<String> getAppName() {
        return getString(APP_NAME);
    }

    @Override
    public void setAppName(String value) {
        putString(APP_NAME, value);
    }

    @Override
    public Optional<String> getAppVersion() {
        return getString(APP_VERSION);
    }

    @Override
    public void setAppVersion(String value) {
        putString(APP_VERSION, value);
    }

    @Override
    public Optional<Long> getBeaconNotificationVersion() {
        return getLong(BEACON_VERSION);
    }

    @Override
    public Optional<Integer> getSyncBackoff() {
        return getInt(SYNC_BACKOFF);
    }

    @Override
    public void setSyncBackoff(int seconds) {
        putInt(SYNC_BACKOFF, seconds);
    }

    @Override
    public Optional<String> getPlatformVersion() {
        return getString(PLATFORM_VERSION);
    }

    @Override
    public void setPlatformVersion(String platformVersion) {
        putString(PLATFORM_VERSION, platformVersion);
    }

    @Override
    public Optional<String> getFramework() {
        return getString(FRAMEWORK);
    }

    @Override
    public void setFramework(String framework) {
        putString(FRAMEWORK, framework);
    }

    /**
     * Drops the time of the last notification, which the app-level cooldown runs from.
     */
    @Override
    public void resetTemporaryState() {
        // Only the notification time goes; both cooldown values and every other key stay.
        remove(LAST_NOTIFICATION_TIME);
    }

    /**
     * Drops the last reported phone state, so it is reported again.
     */
    @Override
    public void resetAll() {
        // Removes every app, platform, framework and hardware key in one commit; the device id,
        // token, enabled flag and sync data are kept.
        remove(APP_NAME, APP_VERSION, PLATFORM, PLATFORM_VERSION, FRAMEWORK, FRAMEWORK_VERSION,
                HARDWARE_MANUFACTURER, HARDWARE_MODEL, PLOT_VERSION);
    }

    /**
     * Drops when and where the last sync was, so the next fix syncs.
     */
    @Override
    public void clearCache() {
        // Latitude and longitude go with the time in one commit, so getLastSyncLocation reads
        // absent afterwards.
        remove(LAST_SYNC_TIME, LAST_SYNC_LATITUDE, LAST_SYNC_LONGITUDE);
    }

    /**
     * Drops what the server configured: beacon version and UUID and the cooldown override.
     */
    @Override
    public void clearConfig() {
        // Afterwards getCooldownSeconds returns the configured cooldown, and getBeaconUuid and
        // getBeaconNotificationVersion read absent.
        remove(BEACON_VERSION, BEACON_UUID, COOLDOWN_OVERRIDE);
    }

    /**
     * Drops the sync back-off and the search distance.
     */
    @Override
    public void clearSession() {
        // Both getSyncBackoff and getSearchDistance read absent until set again.
        remove(SYNC_BACKOFF, SEARCH_DISTANCE);
    }
}
