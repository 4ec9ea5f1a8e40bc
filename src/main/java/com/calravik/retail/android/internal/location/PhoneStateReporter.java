package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.EventTracker;
import com.calravik.retail.android.internal.storage.LocationProvider;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.SystemInfo;
import com.calravik.retail.android.internal.util.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a phone_state event when the app, platform, framework, hardware, plot version or
 * configuration differs from what was last seen. Adds a location_services_state event when
 * location availability changes.
 */
public class PhoneStateReporter implements PhoneStateListener
{
    private final EventStore locationStore;
    private final LocationProvider locationSettings;
    private final SystemInfo networkState;
    private final PreferenceStore preferences;
    private final EventTracker eventLogger;
    private final Clock clock;
    private final String plotVersion;

    /**
     * Held only in memory. It starts from the stored app id, so constructing this object alone
     * does not cause a report.
     */
    private Optional<String> lastReportedPhoneState;

    public PhoneStateReporter(
            EventStore locationStore, LocationProvider locationSettings,
            SystemInfo networkState,
            PreferenceStore preferences, EventTracker eventLogger, Clock clock, String plotVersion)
    {
        this.locationStore = locationStore;
        this.locationSettings = locationSettings;
        this.networkState = networkState;
        this.preferences = preferences;
        this.eventLogger = eventLogger;
        this.clock = clock;
        this.plotVersion = plotVersion;
        this.lastReportedPhoneState = preferences.getPublicToken();
    }

    @Override
    public final void reportChanges()
    {
        final Optional<String> appName = this.preferences.getAppName();
        final Optional<String> appVersion = this.preferences.getAppVersion();
        final Optional<String> platform = this.preferences.getPlatform();
        final Optional<String> platformVersion = this.preferences.getPlatformVersion();
        final Optional<String> framework = this.preferences.getFramework();
        final Optional<String> frameworkVersion = this.preferences.getFrameworkVersion();
        final Optional<String> hardwareManufacturer = this.preferences.getHardwareManufacturer();
        final Optional<String> hardwareModel = this.preferences.getHardwareModel();
        final Optional<String> storedPlotVersion = this.preferences.getPlotVersion();
        final Optional<String> configurationUrl = this.preferences.getPublicToken();

        final String newAppName = this.networkState.getAppName();
        final String newAppVersion = this.networkState.getAppVersion();
        final String newPlatform = this.networkState.getOsName();
        final String newPlatformVersion = this.networkState.getOsVersion();
        final String newFramework = this.networkState.getFrameworkName();
        final String newFrameworkVersion = this.networkState.getFrameworkVersion();
        final String newHardwareManufacturer = this.networkState.getDeviceManufacturer();
        final String newHardwareModel =this.networkState.getDeviceModel();

        // Reports the phone state when any stored value is missing or differs from the current one
        if(appName.isEmpty() ||
            appVersion.isEmpty() ||
            platform.isEmpty() ||
            platformVersion.isEmpty() ||
            hardwareManufacturer.isEmpty() ||
            hardwareModel.isEmpty() ||
            framework.isEmpty() ||
            frameworkVersion.isEmpty() ||
            !appName.get().equals(newAppName) ||
            !appVersion.get().equals(newAppVersion) ||
            !platform.get().equals(newPlatform) ||
            !platformVersion.get().equals(newPlatformVersion) ||
            !hardwareManufacturer.get().equals(newHardwareManufacturer) ||
            !hardwareModel.get().equals(newHardwareModel) ||
            storedPlotVersion.isEmpty() ||
            !storedPlotVersion.get().equals(this.plotVersion) ||
            !this.lastReportedPhoneState.equals(configurationUrl) ||
            !framework.get().equals(newFramework) ||
            !frameworkVersion.get().equals(newFrameworkVersion))
        {
            this.lastReportedPhoneState = configurationUrl;

            // Nine properties are put in; the capacity of 6 only sets the initial map size.
            Map<String, String> properties = new HashMap<>(6);
            properties.put("app_name", newAppName);
            properties.put("app_version", newAppVersion);
            properties.put("platform", newPlatform);
            properties.put("platform_version", newPlatformVersion);
            properties.put("framework", newFramework);
            properties.put("framework_version", newFrameworkVersion);
            properties.put("plot_version", plotVersion);
            properties.put("hardware_manufacturer", newHardwareManufacturer);
            properties.put("hardware_model", newHardwareModel);
            // The event is timestamped with the clock's current date.
            this.locationStore.addEventWithProperties(
                    this.eventLogger.generate(),
                    "phone_state", this.clock.now(), properties);

            this.preferences.setAppName(newAppName);
            this.preferences.setAppVersion(newAppVersion);
            this.preferences.setPlatform(newPlatform);
            this.preferences.setPlatformVersion(newPlatformVersion);
            this.preferences.setFramework(newFramework);
            this.preferences.setFrameworkVersion(newFrameworkVersion);
            this.preferences.setHardwareManufacturer(newHardwareManufacturer);
            this.preferences.setHardwareModel(newHardwareModel);
            this.preferences.setPlotVersion(this.plotVersion);
        }

        // An empty value means availability was never recorded, which is reported as previous
        // "unknown".
        final Optional<Boolean> lastReportedLocationAvailability = this.preferences.getLocationServicesEnabled();
        final boolean currentLocationAvailability = this.locationSettings.isLocationAvailable();
        if(lastReportedLocationAvailability.isEmpty() ||
                (lastReportedLocationAvailability.get() != currentLocationAvailability))
        {
            Map<String, String> properties = new HashMap<>(2);

            properties.put("current", currentLocationAvailability ? "enabled" : "disabled");
            properties.put("previous",
                    lastReportedLocationAvailability.isEmpty() ? "unknown" :
                        lastReportedLocationAvailability.get() ? "enabled" : "disabled");
            this.locationStore.addEventWithProperties(
                    this.eventLogger.generate(),
                    "location_services_state", this.clock.now(), properties);
            // Stored so that the event fires again only on a change.
            this.preferences.setLocationServicesEnabled(currentLocationAvailability);
        }
    }
}
