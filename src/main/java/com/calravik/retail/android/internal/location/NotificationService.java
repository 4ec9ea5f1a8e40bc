/*
 * Decides for each new location whether to sync with the server, and sends the stored events
 * through the Syncer in batches of at most 100, storing the geofences, beacons and settings from
 * the reply. filter or sendPendingEvents starts a run: it sets the processing flag, keeps the
 * unsent events in pendingEvents and the caller's Listener in resultCallback, and sends the first
 * batch. Each Syncer callback enqueues a Task on the TaskQueue, and that task removes the sent
 * events and sends the next batch until none remain and the Listener gets true. Errors clear the
 * flag and inform the Listener, and a second start during a run throws.
 */
package com.calravik.retail.android.internal.location;

import android.content.Context;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.GeofenceStore;
import com.calravik.retail.android.internal.storage.ItemCache;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.RegionFetcher;
import com.calravik.retail.android.internal.storage.Syncer;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.NotificationFactory;
import com.calravik.retail.android.internal.util.Optional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class NotificationService implements
        Syncer.SyncCallback,
        Syncer.UploadCallback,
        LocationFilter
{
    private final Context context;
    private final TaskQueue taskQueue;
    private final GeofenceStore geofenceStore;
    private final ItemCache beaconStore;
    private final EventStore eventStore;
    private final NotificationFactory notificationFactory;
    private final Syncer syncer;
    private final Clock clock;
    private final PreferenceStore preferences;
    private final RegionFetcher appState;
    private final StateManager stateManager;

    /**
     * The starting sync back-off in seconds, also restored after each successful sync.
     */
    private final int defaultCooldownSeconds;
    /**
     * Two hours in seconds. Events older than this make checkOldEvents resend, a last sync older
     * than this forces filter to sync, and onError caps the back-off at it.
     */
    private final int maxEventAgeSeconds;
    /**
     * Fraction of the server's search distance that the device must move before filter considers a
     * sync.
     */
    private final float movementThreshold;
    /**
     * Upper bound on the events in one request; takeBatch and takeBatchPreferringSent both stop at
     * it.
     */
    private final int batchSize;

    /**
     * filter and checkOldEvents read it to skip work during a run. It is changed only under
     * processingLock, through tryStartProcessing and stopProcessing.
     */
    private volatile boolean processing = false;
    private final Object processingLock = new Object();
    /**
     * Events of the current run not yet sent; each batch is removed from this set as it is taken.
     */
    private Set<Event> pendingEvents;
    /**
     * Listener of the current run, called when the run ends, from processNextBatch, onError or
     * onUploadError.
     */
    private Listener resultCallback;

    public NotificationService(
            TaskQueue taskQueue, GeofenceStore geofenceStore, ItemCache beaconStore,
            RegionFetcher appState, NotificationFactory notificationFactory,
            EventStore eventStore, Syncer syncer, StateManager stateManager,
            Clock clock, PreferenceStore preferences, Context context)
    {
        if(taskQueue == null || geofenceStore == null || beaconStore == null ||
                eventStore == null || syncer == null || clock == null || preferences == null ||
                appState == null || context == null)
        {
            throw new IllegalArgumentException();
        }

        this.taskQueue = taskQueue;
        this.geofenceStore = geofenceStore;
        this.beaconStore = beaconStore;
        this.eventStore = eventStore;
        this.notificationFactory = notificationFactory;
        this.syncer = syncer;
        this.stateManager = stateManager;
        this.clock = clock;
        this.preferences = preferences;
        this.appState = appState;

        this.defaultCooldownSeconds = 10 * 60; // 10 minutes
        this.maxEventAgeSeconds = 2 * 60 * 60; // 2 hours
        this.movementThreshold = 0.75f;
        this.batchSize = 100;

        this.context = context;
    }

    /**
     * Moves events from pendingEvents into a new set, counting from currentBatchSize up to
     * batchSize. With currentBatchSize 30 and batchSize 100 it takes at most 70. Taken events are
     * removed, so later batches never repeat them.
     */
    private Set<Event> takeBatch(int currentBatchSize)
    {
        Set<Event> batch = new HashSet<Event>(this.batchSize);
        Iterator<Event> iterator = this.pendingEvents.iterator();
        while(currentBatchSize < this.batchSize && iterator.hasNext())
        {
            currentBatchSize++;
            batch.add(iterator.next());
            iterator.remove();
        }
        return batch;
    }

    /**
     * Fetches all stored events and starts a run that also sends the location. Throws
     * RuntimeException when a run is already active.
     */
    private void sendEventsWithHistory(Location location,
                                       Optional<Long> beaconNotificationVersion, Listener callback)
    {
        Set<Event> events = eventStore.getEvents();

        // tryStartProcessing returns true when a run was already active and otherwise claims the
        // flag, so getting past this check means this call owns the run.
        if(tryStartProcessing()) {
            throw new RuntimeException("Already processing events");
        }

        sendEventsAndLoad(events, location, beaconNotificationVersion, callback);
    }

    /**
     * Stores the run's events and Listener before sending, because the callbacks read
     * pendingEvents and resultCallback later. A null location uploads the first batch only.
     * Otherwise syncAll sends the batch with the location, the beacon notification version and
     * whether the app is active.
     */
    private void sendEventsAndLoad(Set<Event> events, Location location,
                                   Optional<Long> beaconNotificationVersion, Listener callback)
    {
        this.pendingEvents = events;
        this.resultCallback = callback;

        Set<Event> batch = this.takeBatchPreferringSent();
        Optional<String> publicToken = this.preferences.getPublicToken();

        if(location == null)
        {
            this.syncer.uploadEvents(batch, this, publicToken);
        }
        else
        {
            this.syncer.syncAll(
                    batch, location, beaconNotificationVersion, this, publicToken, this.appState.isAppActive());
        }
    }

    /**
     * Test-and-set under processingLock: returns true when already processing, else sets the flag
     * and returns false.
     */
    private boolean tryStartProcessing()
    {
        synchronized (processingLock)
        {
            if (this.processing)
            {
                return true;
            }
            else
            {
                this.processing = true;
                return false;
            }
        }
    }

    /**
     * Ends the run, so filter, checkOldEvents and the start methods accept a new one.
     */
    private void stopProcessing()
    {
        synchronized (processingLock)
        {
            this.processing = false;
        }
    }

    /**
     * Called from onUploaded and onSyncComplete after the sent events are removed. Later batches
     * go out through uploadEvents only, with the stored public token. With nothing left, the run
     * ends and the Listener gets true.
     */
    private void processNextBatch()
    {
        if(!this.pendingEvents.isEmpty())
        {
            Set<Event> batch = takeBatch(0);
            if(!batch.isEmpty())
            {
                Optional<String> publicToken = this.preferences.getPublicToken();
                this.syncer.uploadEvents(batch, this, publicToken);
            }
        } else
            {
                this.stopProcessing();
                this.resultCallback.onResult(true);
            }
    }

    /**
     * Fills the batch first with notification_sent events, scanning the set until 100 are found,
     * and then tops it up with the remaining events. Example: 250 pending events, 20 of them
     * notification_sent, give those 20 plus 80 others and leave 150.
     */
    private Set<Event> takeBatchPreferringSent()
    {
        Set<Event> batch = new HashSet<Event>(this.batchSize);
        Iterator<Event> iterator = this.pendingEvents.iterator();
        int currentBatchSize = 0;
        while(currentBatchSize < this.batchSize && iterator.hasNext())
        {
            Event event = iterator.next();
            if("notification_sent".equals(event.getType()))
            {
                batch.add(event);
                iterator.remove();
                currentBatchSize++;
            }
        }
        if(currentBatchSize < this.batchSize)
        {
            batch.addAll(this.takeBatch(currentBatchSize));
        }
        return batch;
    }

    @Override
    public final ArrayList<FilterableNotification> getNotifications()
    {
        final Set<Notification> geofences = this.geofenceStore.getGeofences(true);
        final ArrayList<FilterableNotification> notifications =
                new ArrayList<FilterableNotification>(geofences.size());
        for(Notification geofence : geofences)
        {
            notifications.add(this.notificationFactory.create(geofence));
        }
        return notifications;
    }

    @Override
    public final void filter(Location location, Listener resultCallback)
    {
        // During an active run the call does nothing, and resultCallback is not invoked.
        if(!this.processing)
        {
            // Times are UTC milliseconds. A missing last sync time counts as 0, which makes the
            // sync overdue at once.
            final long now = this.clock.utcCalendar().getTimeInMillis();
            final long lastSyncTime = this.preferences.getLastSyncTime().or(0L);
            final Optional<Location> lastLocation = this.preferences.getLastSyncLocation();
            final int searchDistance = this.preferences.getSearchDistance().or(0);
            final Optional<Integer> cooldownSeconds = this.preferences.getCooldownSeconds();
            // The stored sync back-off is the current cooldown in seconds and defaults to 600.
            // onError doubles it and onSyncComplete resets it.
            final int backoffSeconds = this.preferences.getSyncBackoff().or(this.defaultCooldownSeconds);

            // Counts as moved when no location is stored or the distance exceeds the search
            // distance × 0.75. A search distance of 200 gives a threshold of 150. 0 means any positive
            // distance counts.
            final boolean hasMovedSignificantly = lastLocation.isEmpty() ||
                    GeoUtils.distance(lastLocation.get(), location) > searchDistance * this.movementThreshold;

            // Example: with a back-off of 600 s, a sync 5 minutes ago gives 300000 < 600000 ms, so
            // a move alone does not sync yet. Because of Math.abs, a last sync time in the future
            // also counts as recent.
            final boolean isWithinBackoff = Math.abs(now - lastSyncTime) < backoffSeconds * 1000L;

            // More than 7200000 ms since the last sync forces a sync even without movement.
            final boolean isEventOverdue = Math.abs(now - lastSyncTime) > this.maxEventAgeSeconds * 1000L;

            // The app-level cooldown counts only when a cooldown is stored; UpdateTimeChecker
            // measures it from the last notification time.
            final boolean isWithinCooldown = !cooldownSeconds.isEmpty()
                    && UpdateTimeChecker.isWithinCooldown(this.preferences, this.clock, cooldownSeconds.get());

            if(hasMovedSignificantly)
            {
                Logger.log(this.context, "Plot/BasicNotificationService",
                        "Device has moved significantly.");
            }

            // A sync happens when events are overdue, or when the device moved and neither the
            // back-off nor the app-level cooldown holds.
            if(!isEventOverdue && (!hasMovedSignificantly ||
                    isWithinCooldown || isWithinBackoff))
            {
                resultCallback.onResult(true);
            }
            else
            {
                final Optional<Long> beaconNotificationVersion = this.preferences.getBeaconNotificationVersion();

                // Time and location are stored before the request, so the next filter call
                // measures movement and back-off from this attempt even if it fails.
                this.preferences.setLastSyncTime(this.clock.utcCalendar().getTimeInMillis());
                this.preferences.setLastSyncLocation(location);

                // Throws RuntimeException if the processing flag was set after the check at the
                // top of this method.
                this.sendEventsWithHistory(location, beaconNotificationVersion, resultCallback);
            }
        }
    }

    /**
     * Resends all stored events if any is older than two hours and no run is active. Otherwise it
     * reports false. The scan stops at the first old event.
     */
    @Override
    public final void checkOldEvents(Listener resultCallback)
    {
        final Set<Event> events = this.eventStore.getEvents();
        boolean resend = false;
        String errorMessage = "";

        final Calendar nowCal = this.clock.utcCalendar();
        // The cutoff is now minus 7200 s. Calendar.before compares instants, so the default time
        // zone of the event calendar does not change the result.
        nowCal.add(Calendar.SECOND, this.maxEventAgeSeconds * -1);

        for(Event event : events)
        {
            final Date eventTime = event.getTime();
            final Calendar eventTimeCal = Calendar.getInstance();
            eventTimeCal.setTime(eventTime);

            if(eventTimeCal.before(nowCal))
            {
                errorMessage = "Old event found: " + event;
                resend = true;
                break;
            }
        }

        // During an active run this reports false, even when old events exist.
        if(resend && !this.processing)
        {
            // sendPendingEvents uploads without a location, so no geofences or settings are
            // loaded.
            this.sendPendingEvents(resultCallback);
        }
        else
        {
            resultCallback.onResult(false);
        }
    }

    @Override
    public final void onError(final Exception exception)
    {
        // Logs at once; the state, back-off and Listener updates run later as a queued task.
        Logger.log(this.context, "Plot/BasicNotificationService",
                "Failed to send events and load notifications", exception);
        this.taskQueue.enqueue(new Task()
        {
            @Override
            public void run()
            {
                // Ends the run, and no further batch is sent for it.
                stopProcessing();

                NotificationService.this.stateManager.setState(StateManager.ERROR);

                // Doubles the cooldown, capped at the maximum event age
                final int newBackoffSeconds = Math.min(
                        NotificationService.this.preferences.getSyncBackoff().
                                or(NotificationService.this.defaultCooldownSeconds) << 1,
                        NotificationService.this.maxEventAgeSeconds);
                // Example from the default: 600 becomes 1200, then 2400, then 4800, then 7200,
                // because 9600 is capped. filter then holds off syncs caused by movement for that
                // long.
                NotificationService.this.preferences.setSyncBackoff(newBackoffSeconds);

                NotificationService.this.resultCallback.onResult(false);
            }
        });
    }

    @Override
    public final void onUploaded(final Set<Event> events)
    {
        this.taskQueue.enqueue(new Task()
        {
            @Override
            public void run()
            {
                // Removes only the events of the batch just uploaded, before the next batch is
                // taken.
                NotificationService.this.eventStore.removeEvents(events);
                NotificationService.this.processNextBatch();
            }
        });
    }

    /**
     * Sent events are always removed and stored geofences always cleared. New settings, geofences
     * and beacons are stored only when the token the request was made with equals the stored token
     * at this point.
     */
    @Override
    public final void onSyncComplete(final Set<Event> sentEvents,
                                     final List<Notification> geofences, final Optional<Integer> cooldownOverride,
                                     final Optional<List<Beacon>> beacons,
                                     final Optional<Long> beaconNotificationVersion,
                                     final Optional<String> beaconUuid,
                                     final Optional<Integer> searchDistance, final Optional<String> publicToken)
    {
        // Logs on the calling thread; all store and preference changes happen in the queued task.
        Logger.log(this.context, "Plot/BasicNotificationService", "Received %d notifications.", geofences.size());

        this.taskQueue.enqueue(new Task()
        {
            @Override
            public void run()
            {
                if (beaconUuid.isEmpty())
                {
                    Logger.log(context, "Plot/BasicNotificationService", "No beacons loaded");
                } else
                {
                    if (beacons.isEmpty())
                    {
                        Logger.log(context, "Plot/BasicNotificationService", "Beacon notifications are up-to-date.");
                    } else
                    {
                        Logger.log(context, "Plot/BasicNotificationService", "Received %d beacon notifications.", beacons.get().size());
                    }
                }

                // Sent events leave the store whether or not the token matches.
                eventStore.removeEvents(sentEvents);
                // Cleared before the token check, so a response for a different token leaves no
                // geofences stored.
                geofenceStore.clear();

                final Optional<String> storedToken = NotificationService.this.preferences.getPublicToken();
                // Comparing the reply's token with the one stored now discards the results of a
                // request made before the token changed.
                if (publicToken.equals(storedToken))
                {
                    NotificationService.this.preferences.setCooldownOverride(cooldownOverride);
                    NotificationService.this.preferences.setBeaconNotificationVersion(beaconNotificationVersion);
                    NotificationService.this.preferences.setBeaconUuid(beaconUuid);
                    // With no search distance from the server, the movement threshold in filter
                    // becomes 100000 × 0.75 = 75000.
                    NotificationService.this.preferences.setSearchDistance(searchDistance.or(100_000));
                    // A successful sync resets the back-off that onError doubled to 600 s.
                    NotificationService.this.preferences.setSyncBackoff(
                            NotificationService.this.defaultCooldownSeconds);

                    geofenceStore.putGeofences(geofences);
                    for (Trigger geofence : (List<Trigger>) (List) geofences)
                    {
                        Logger.log(context, "Plot/BasicNotificationService", "Loaded %s", geofence);
                    }

                    // With no beacon UUID, beacons are cleared. With a UUID but no beacon list, the
                    // stored beacons are kept.
                    if (beaconUuid.isEmpty())
                    {
                        beaconStore.clear();
                    } else if (!beacons.isEmpty())
                    {
                        beaconStore.clear();
                        beaconStore.putItems(beacons.get());
                        for (Beacon beacon : beacons.get())
                        {
                            Logger.log(context, "Plot/BasicNotificationService", "Loaded %s", beacon);
                        }
                    }
                }

                // Continues the run with the remaining pending events, or ends it and reports
                // true.
                processNextBatch();
            }
        });
    }

    @Override
    public final String getState()
    {
        return this.stateManager.getState();
    }

    @Override
    public final void sendPendingEvents(Listener resultCallback)
    {
        // Throws RuntimeException during an active run. checkOldEvents tests the flag before
        // calling this.
        Set<Event> events = this.eventStore.getEvents();
        if(tryStartProcessing()) {
            throw new RuntimeException("Already processing events");
        }
        // A null location makes sendEventsAndLoad use uploadEvents instead of syncAll.
        sendEventsAndLoad(events, null, null, resultCallback);
    }

    @Override
    public final void onUploadError(final Exception exception)
    {
        // Unlike onError, this leaves the back-off and the state unchanged and reports true to the
        // Listener.
        this.taskQueue.enqueue(new Task()
        {
            @Override
            public void run()
            {
                Logger.log(NotificationService.this.context, "Plot/BasicNotificationService",
                        "Failed to send events", exception);
                NotificationService.this.stopProcessing();
                NotificationService.this.resultCallback.onResult(true);
            }
        });
    }

    @Override
    public final void reset()
    {
        // Reloads the geofence and beacon stores and drops all stored events, then clears the
        // cached, session and config preferences before resetAll.
        this.geofenceStore.reload();
        this.beaconStore.reload();
        this.eventStore.clear();

        this.preferences.clearCache();
        this.preferences.clearSession();
        this.preferences.clearConfig();

        this.preferences.resetAll();
    }
}
