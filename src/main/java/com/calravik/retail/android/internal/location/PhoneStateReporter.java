/*
 * Records a phone_state event when the app, platform, framework, hardware, plot version or public
 * token differs from what was last recorded. It records a location_services_state event when
 * location availability changes. Current values come from SystemInfo and LocationProvider and
 * previous ones from PreferenceStore, except the token, which is tracked in memory. After each
 * event the new values are written back, so the next reportChanges call reports only further
 * changes. Events go to the EventStore with an id from EventTracker and the Clock's current time.
 */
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

public class PhoneStateReporter implements PhoneStateListener
{
    private final EventStore eventStore;
    private final LocationProvider locationSettings;
    private final SystemInfo systemInfo;
    private final PreferenceStore preferences;
    private final EventTracker eventTracker;
    private final Clock clock;
    /**
     * Compared with the stored plot version, and stored after a report.
     */
    private final String plotVersion;

    /**
     * Held only in memory. It starts from the stored public token, so constructing this object
     * alone does not cause a report; a new token does.
     */
    private Optional<String> lastReportedPublicToken;

    public PhoneStateReporter(
            EventStore eventStore, LocationProvider locationSettings,
            SystemInfo systemInfo,
            PreferenceStore preferences, EventTracker eventTracker, Clock clock, String plotVersion)
    {
        this.eventStore = eventStore;
        this.locationSettings = locationSettings;
        this.systemInfo = systemInfo;
        this.preferences = preferences;
        this.eventTracker = eventTracker;
        this.clock = clock;
        this.plotVersion = plotVersion;
        this.lastReportedPublicToken = preferences.getPublicToken();
    }

    @Override
    public final void reportChanges()
    {
        // Stored values are read first and then compared below with the values from SystemInfo.
        final Optional<String> appName = this.preferences.getAppName();
        final Optional<String> appVersion = this.preferences.getAppVersion();
        final Optional<String> platform = this.preferences.getPlatform();
        final Optional<String> platformVersion = this.preferences.getPlatformVersion();
        final Optional<String> framework = this.preferences.getFramework();
        final Optional<String> frameworkVersion = this.preferences.getFrameworkVersion();
        final Optional<String> hardwareManufacturer = this.preferences.getHardwareManufacturer();
        final Optional<String> hardwareModel = this.preferences.getHardwareModel();
        final Optional<String> storedPlotVersion = this.preferences.getPlotVersion();
        // The token is compared with lastReportedPublicToken instead of a stored copy, and this
        // method never writes it to preferences.
        final Optional<String> publicToken = this.preferences.getPublicToken();

        final String newAppName = this.systemInfo.getAppName();
        final String newAppVersion = this.systemInfo.getAppVersion();
        final String newPlatform = this.systemInfo.getOsName();
        final String newPlatformVersion = this.systemInfo.getOsVersion();
        final String newFramework = this.systemInfo.getFrameworkName();
        final String newFrameworkVersion = this.systemInfo.getFrameworkVersion();
        final String newHardwareManufacturer = this.systemInfo.getDeviceManufacturer();
        final String newHardwareModel =this.systemInfo.getDeviceModel();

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
            !this.lastReportedPublicToken.equals(publicToken) ||
            !framework.get().equals(newFramework) ||
            !frameworkVersion.get().equals(newFrameworkVersion))
        {
            // Updated first, so a token change is reported only once while this object lives.
            this.lastReportedPublicToken = publicToken;

            // Every current value is included, not only the changed ones, so each phone_state
            // event carries the full state.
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
            this.eventStore.addEventWithProperties(
                    this.eventTracker.generate(),
                    "phone_state", this.clock.now(), properties);

            // Stored after the event is added, so the same values on the next call produce no new
            // event.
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

        // An absent stored value, as on the first call, counts as a change.
        final Optional<Boolean> lastReportedLocationAvailability = this.preferences.getLocationServicesEnabled();
        final boolean currentLocationAvailability = this.locationSettings.isLocationAvailable();
        if(lastReportedLocationAvailability.isEmpty() ||
                (lastReportedLocationAvailability.get() != currentLocationAvailability))
        {
            Map<String, String> properties = new HashMap<>(2);

            // Example: stored false and now available gives current enabled and previous disabled.
            // With nothing stored, previous is unknown.
            properties.put("current", currentLocationAvailability ? "enabled" : "disabled");
            properties.put("previous",
                    lastReportedLocationAvailability.isEmpty() ? "unknown" :
                        lastReportedLocationAvailability.get() ? "enabled" : "disabled");
            this.eventStore.addEventWithProperties(
                    this.eventTracker.generate(),
                    "location_services_state", this.clock.now(), properties);
            // Storing the reported state means the event repeats only when availability changes
            // again.
            this.preferences.setLocationServicesEnabled(currentLocationAvailability);
        }
    }
}
