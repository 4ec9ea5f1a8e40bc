/*
 * Builds Plot's object graph once per process and exposes the pieces PlotBackgroundService needs
 * through getters. The constructor first creates shared low-level pieces: the clock, one database
 * provider, preferences, alarms, and the location and phone sources. It then wires them into
 * NotificationService, BasicMatchingService, BasicLocationService, WatchdogController and
 * PhoneStateReporter, so many components share the same clock, stores and status holder. get
 * caches the result in a static field and rebuilds everything when called with a different
 * application context.
 */
package com.calravik.retail.android;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;

import com.calravik.retail.android.internal.location.BackgroundTaskQueue;
import com.calravik.retail.android.internal.location.BasicLocationService;
import com.calravik.retail.android.internal.location.BasicMatchingService;
import com.calravik.retail.android.internal.location.LocationFilter;
import com.calravik.retail.android.internal.location.LocationHistory;
import com.calravik.retail.android.internal.location.LocationIntervalCalculator;
import com.calravik.retail.android.internal.location.LocationUpdater;
import com.calravik.retail.android.internal.location.MatchListener;
import com.calravik.retail.android.internal.location.NotificationService;
import com.calravik.retail.android.internal.location.PhoneStateListener;
import com.calravik.retail.android.internal.location.PhoneStateReporter;
import com.calravik.retail.android.internal.location.StatusHolder;
import com.calravik.retail.android.internal.location.TaskQueue;
import com.calravik.retail.android.internal.location.WatchdogController;
import com.calravik.retail.android.internal.location.WatchdogListener;
import com.calravik.retail.android.internal.platform.AlarmPendingIntents;
import com.calravik.retail.android.internal.platform.AlarmTimer;
import com.calravik.retail.android.internal.platform.AndroidNotifier;
import com.calravik.retail.android.internal.platform.BluetoothRegionFetcher;
import com.calravik.retail.android.internal.platform.ChargingChecker;
import com.calravik.retail.android.internal.platform.DeviceClock;
import com.calravik.retail.android.internal.platform.PersistentIdProvider;
import com.calravik.retail.android.internal.platform.SharedPrefsPreferences;
import com.calravik.retail.android.internal.platform.SystemLocationSource;
import com.calravik.retail.android.internal.platform.SystemPhoneState;
import com.calravik.retail.android.internal.platform.UuidProvider;
import com.calravik.retail.android.internal.platform.launcher.ActivityLauncher;
import com.calravik.retail.android.internal.platform.launcher.LandingPageLauncher;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.EventTracker;
import com.calravik.retail.android.internal.storage.PendingIntentFactory;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.api.HttpSyncer;
import com.calravik.retail.android.internal.storage.sqlite.NotificationStore;
import com.calravik.retail.android.internal.storage.sqlite.BeaconDatabase;
import com.calravik.retail.android.internal.storage.sqlite.CooldownDatabase;
import com.calravik.retail.android.internal.storage.sqlite.DatabaseProvider;
import com.calravik.retail.android.internal.storage.sqlite.EventDatabase;
import com.calravik.retail.android.internal.storage.sqlite.GeofenceDatabase;
import com.calravik.retail.android.internal.storage.sqlite.NotificationViewDatabase;
import com.calravik.retail.android.internal.util.NotificationFactory;
import com.calravik.retail.android.internal.util.Permissions;

/**
 * Creates every part of Plot once per process and hands them to PlotBackgroundService.
 */
public final class PlotComponents {
    /**
     * The preferences file Plot's settings and state live in.
     */
    public static final String PREFS_NAME = "plot";
    /**
     * Passed to PhoneStateReporter as the version it reports.
     */
    private static final String PLOT_VERSION = "1.9.0";

    /**
     * Read and replaced only inside the synchronized get, so two threads never build it at once.
     */
    private static PlotComponents instance;

    /**
     * The application context get passes in; compared by identity to decide whether to rebuild.
     */
    private final Context context;
    private final Clock clock;
    private final TaskQueue taskQueue;
    private final EventStore eventStore;
    private final PendingIntentFactory pendingIntentFactory;
    private final LocationUpdater locationUpdater;
    private final MatchListener matchListener;
    private final LocationFilter locationFilter;
    private final PhoneStateListener phoneStateListener;
    private final EventTracker eventTracker;
    private final WatchdogListener watchdogListener;
    private final PreferenceStore preferenceStore;

    /**
     * Order matters: each object is built only after everything it takes. The database and
     * platform wrappers come first, and the location service, watchdog and reporter last.
     */
    private PlotComponents(Context context) {
        this.context = context;
        clock = new DeviceClock();
        // One provider for the plot.db file, shared by every database class below so they all use
        // the same file.
        DatabaseProvider databaseProvider = new DatabaseProvider(context, "plot.db");
        // Geofence and beacon databases both take this store, so the notifications they load go
        // through one shared store.
        NotificationStore notificationStore = new NotificationStore(clock, databaseProvider);
        BeaconDatabase beacons = new BeaconDatabase(notificationStore, databaseProvider);
        GeofenceDatabase geofences = new GeofenceDatabase(notificationStore, databaseProvider);
        CooldownDatabase cooldowns = new CooldownDatabase(databaseProvider);
        NotificationViewDatabase views = new NotificationViewDatabase(databaseProvider);
        eventStore = new EventDatabase(databaseProvider);
        // The task queue is backed by the same database file.
        taskQueue = new BackgroundTaskQueue(databaseProvider, context);
        preferenceStore = new SharedPrefsPreferences(context, PREFS_NAME);
        // The same UuidProvider serves as the event tracker and as the source PersistentIdProvider
        // uses together with the preferences.
        eventTracker = new UuidProvider();
        pendingIntentFactory = new AlarmPendingIntents(context);
        // Alarms and location timestamps come from the same DeviceClock as the stores.
        AlarmTimer alarms = new AlarmTimer((AlarmManager) context.getSystemService(Context.ALARM_SERVICE), clock);
        SystemLocationSource locationSource = new SystemLocationSource(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE), clock, context);
        BluetoothRegionFetcher regionFetcher = new BluetoothRegionFetcher(context);
        LocationHistory locationHistory = new LocationHistory();
        SystemPhoneState systemInfo = new SystemPhoneState(context);
        NotificationFactory notificationFactory = new NotificationFactory();
        // One StatusHolder is shared by NotificationService and BasicLocationService, so a status
        // either one sets is the one the other reads.
        StatusHolder status = new StatusHolder();
        // The server URL comes from the service's meta-data under the plot_server_url key.
        HttpSyncer syncer = new HttpSyncer(Permissions.getServiceMetaData(context).getString("plot_server_url"),
                new PersistentIdProvider(eventTracker, preferenceStore), clock);

        NotificationService notificationService = new NotificationService(taskQueue, geofences, beacons,
                regionFetcher, notificationFactory, eventStore, syncer, status, clock, preferenceStore, context);
        // NotificationService serves as the LocationFilter returned by getLocationFilter and is
        // also handed to the location service below.
        locationFilter = notificationService;
        // The match service receives the landing-page launcher and the Android notifier, built
        // here with the system NotificationManager and the shared pending-intent factory.
        matchListener = new BasicMatchingService(eventTracker, geofences, beacons, notificationStore, views,
                new LandingPageLauncher(new ActivityLauncher(context), context),
                new AndroidNotifier(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), pendingIntentFactory),
                clock, preferenceStore, eventStore, systemInfo, cooldowns, notificationFactory, context);
        // The interval calculator reads the same LocationHistory that the location service fills.
        LocationIntervalCalculator intervals = new LocationIntervalCalculator(locationHistory, geofences,
                new ChargingChecker(context), preferenceStore, clock);
        // Built after notificationService and matchListener because it takes both.
        BasicLocationService locationService = new BasicLocationService(locationSource, regionFetcher, eventStore,
                eventTracker, clock, alarms, pendingIntentFactory, locationHistory, preferenceStore, intervals,
                notificationService, matchListener, taskQueue, status, context);
        // The same BasicLocationService object is given to WatchdogController next.
        locationUpdater = locationService;
        watchdogListener = new WatchdogController(clock, preferenceStore, pendingIntentFactory, alarms, locationService, context);
        phoneStateListener = new PhoneStateReporter(eventStore, locationSource, systemInfo, preferenceStore,
                eventTracker, clock, PLOT_VERSION);
    }

    /**
     * The components of the application this context belongs to, created on first use.
     */
    public static synchronized PlotComponents get(Context context) {
        // Prefers the application context so the cached instance outlives any activity passed in;
        // falls back to the given context if that is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the whole graph, dropping the old components.
        if (instance == null || instance.context != appContext) {
            instance = new PlotComponents(appContext);
        }
        return instance;
    }

    /**
     * All getters return the objects built once in the constructor, so every caller of the same
     * instance shares them.
     */
    public Clock getClock() {
        return clock;
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public EventStore getEventStore() {
        return eventStore;
    }

    public PendingIntentFactory getPendingIntentFactory() {
        return pendingIntentFactory;
    }

    public LocationUpdater getLocationUpdater() {
        return locationUpdater;
    }

    public MatchListener getMatchListener() {
        return matchListener;
    }

    public LocationFilter getLocationFilter() {
        return locationFilter;
    }

    public PhoneStateListener getPhoneStateListener() {
        return phoneStateListener;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public WatchdogListener getWatchdogListener() {
        return watchdogListener;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
