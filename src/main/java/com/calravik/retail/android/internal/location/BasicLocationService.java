/*
 * Obtains a device location and, in parallel, the beacon regions for the stored beacon UUID, then
 * handles both and schedules the next request by alarm. requestUpdatesWithForce passes one
 * LocationCallback to both requestLocation and fetchRegions, and its listener receives a location
 * and a region list together. A found location is logged, tracked, stored as an event, filtered
 * and handed to resultSink; a missing one triggers checkOldEvents. Both paths then queue a task on
 * taskQueue that records the time, computes the interval and sets the alarm before resuming the
 * caller's continuation.
 */
package com.calravik.retail.android.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;
import com.calravik.retail.android.internal.util.ActionNames;
import com.calravik.retail.android.internal.util.Continuation;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.LocationWithAccuracy;
import com.calravik.retail.android.internal.storage.AlarmScheduler;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.EventTracker;
import com.calravik.retail.android.internal.storage.LocationProvider;
import com.calravik.retail.android.internal.storage.LocationTracker;
import com.calravik.retail.android.internal.storage.PendingIntentFactory;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.RegionFetcher;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BasicLocationService implements LocationUpdater {

  private final LocationProvider locationProvider;
  private final RegionFetcher regionFetcher;
  private final EventStore eventStore;
  private final EventTracker eventTracker;
  private final Clock clock;
  private final AlarmScheduler alarmScheduler;
  private final PendingIntentFactory pendingIntentFactory;
  private final LocationTracker locationTracker;
  private final PreferenceStore preferences;
  private final LocationAccuracyProvider locationProcessor;
  private final LocationFilter locationFilter;
  private final MatchListener resultSink;
  private final TaskQueue taskQueue;
  private final StateManager statusReporter;
  private final Context context;
  /**
   * Set when a request starts and cleared only in scheduleNextLocationRequest, so until the next
   * alarm is set only a forced call starts another request.
   */
  private boolean requestInFlight = false;

  public BasicLocationService(LocationProvider locationProvider, RegionFetcher regionFetcher, EventStore eventStore, EventTracker eventTracker, Clock clock, AlarmScheduler alarmScheduler, PendingIntentFactory pendingIntentFactory, LocationTracker locationTracker, PreferenceStore preferences, LocationAccuracyProvider locationProcessor, LocationFilter locationFilter, MatchListener resultSink, TaskQueue taskQueue, StateManager statusReporter, Context context) {
    this.locationProvider = locationProvider;
    this.regionFetcher = regionFetcher;
    this.eventStore = eventStore;
    this.eventTracker = eventTracker;
    this.clock = clock;
    this.alarmScheduler = alarmScheduler;
    this.pendingIntentFactory = pendingIntentFactory;
    this.locationTracker = locationTracker;
    this.preferences = preferences;
    this.locationProcessor = locationProcessor;
    this.locationFilter = locationFilter;
    this.resultSink = resultSink;
    this.taskQueue = taskQueue;
    this.statusReporter = statusReporter;
    this.context = context;
  }

  private void scheduleNextLocationRequest(double intervalSeconds) {
    // The interval is rounded to whole seconds for the alarm, e.g. 89.6 gives 90.
    long seconds = Math.round(intervalSeconds);
    Logger.log(this.context, "Plot/BasicLocationService", "Next location will be requested in %d seconds.", seconds);
    String action = ActionNames.getAction(this.context, "plot.internal.location_request");
    Intent resultIntent = new Intent(action, null, this.context, PlotBackgroundService.class);
    // Request code 0 with the same intent reuses one PendingIntent rather than creating another.
    PendingIntent pendingIntent = this.pendingIntentFactory.createServiceIntent(0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    this.alarmScheduler.scheduleOnce(seconds, pendingIntent);
    // Cleared after scheduling, so the next unforced requestUpdates call can start a new request.
    this.requestInFlight = false;
  }

  private void fetchRegions(final LocationCallback callback) {
    Optional<String> beaconUuid = this.preferences.getBeaconUuid();
    // With no beacon UUID, an empty region list is delivered without fetching.
    if(beaconUuid.isEmpty()) {
      callback.onRegions(Collections.emptyList());
    } else {
      this.regionFetcher.fetch(beaconUuid.get(), new RegionFetcher.FetchListener() {
        @Override
        public final void onFetched(List<RangedBeacon> regions) {
          callback.onRegions(regions);
        }
      });
    }
  }

  private void onLocationAcquired(final Continuation continuation, final Location location, final List<RangedBeacon> regions) {
    Logger.log(this.context, "Plot/BasicLocationService", "Got location: %f,%f", location.getLatitude(), location.getLongitude());
    this.locationTracker.addLocation(location);
    Map eventProperties = new HashMap(1);
    // Stored as "lat,lng" in default double formatting, e.g. "52.37,4.89".
    eventProperties.put("location", "" + location.getLatitude() + "," + location.getLongitude());
    this.eventStore.addEventWithProperties(this.eventTracker.generate(), "location_acquired", this.clock.now(), eventProperties);
    final LocationWithAccuracy locationWithAccuracy = new LocationWithAccuracy(location.getLatitude(), location.getLongitude(), location.getAccuracy());
    this.locationFilter.filter(locationWithAccuracy, new LocationFilter.Listener() {
      @Override
      public final void onResult(boolean accepted) {
        // The filter's verdict only sets the status; regions are delivered to resultSink and the
        // continuation resumes whether or not the location was accepted.
        if(accepted) {
          statusReporter.setState(StateManager.LOCATION_ACCEPTED);
        }

        resultSink.onBeaconsRanged(locationWithAccuracy, regions);
        continuation.resume();
      }
    });
  }

  private void handleLocationResult(Optional<Location> locationOpt) {
    Calendar now = this.clock.utcCalendar();
    // Recorded as epoch milliseconds from the clock's UTC calendar, whether or not a location was
    // found.
    this.preferences.setLastLocationTime(now.getTimeInMillis());
    // An empty optional still yields an interval, so a failed request also gets its next alarm.
    double intervalSeconds = this.locationProcessor.getIntervalSeconds(locationOpt);
    this.scheduleNextLocationRequest(intervalSeconds);
  }

  private void requestLocation(final LocationCallback callback) {
    this.locationProvider.requestLocation(new com.calravik.retail.android.internal.storage.LocationProvider.LocationCallback() {
      @Override
      public final void onLocation(Optional<Location> location) {
        callback.onLocation(location);
      }
    });
  }

  private void onLocationFailed(final Continuation continuation) {
    Logger.log(this.context, "Plot/BasicLocationService", "Failed to obtain your current location. To make sure that it is possible to receive a location enable WIFI, enable location services and ensure an internet connection is available.");
    // The listener's boolean is ignored; the continuation resumes once checkOldEvents reports
    // back.
    this.locationFilter.checkOldEvents(new LocationFilter.Listener() {
      @Override
      public final void onResult(boolean accepted) {
        continuation.resume();
      }
    });
  }

  @Override
  public final void requestUpdates(Continuation continuation) {
    // Unforced, so it does nothing while an earlier request has not yet scheduled its alarm.
    this.requestUpdatesWithForce(continuation, false);
  }

  @Override
  public final void requestUpdatesWithForce(final Continuation continuation, boolean force) {
    // force starts a new request even while requestInFlight is still set.
    if(!this.requestInFlight || force) {
      this.requestInFlight = true;
      LocationCallback locationCallback = new LocationCallback(new LocationCallback.Listener() {
        @Override
        public final void onResult(final Optional<Location> location, List<RangedBeacon> regions) {
          final Continuation locationContinuation = new Continuation() {
            @Override
            public final void resume() {
              // Both the success and the failure path end here. The work runs on the task queue's
              // worker thread, and the caller's continuation is resumed only after the next alarm
              // is scheduled.
              taskQueue.enqueue(new Task() {
                @Override
                public final void run() {
                  handleLocationResult(location);
                  continuation.resume();
                }
              });
            }
          };
          if(!location.isEmpty()) {
            Location aLocation = location.get();
            onLocationAcquired(locationContinuation, aLocation, regions);
          } else {
            // The failure status is set before checkOldEvents runs.
            statusReporter.setState(StateManager.LOCATION_FAILED);
            onLocationFailed(locationContinuation);
          }

        }
      });
      // Both requests are started back to back and report into the same locationCallback.
      this.requestLocation(locationCallback);
      this.fetchRegions(locationCallback);
    }
  }
}
