/*
 * Works out how many seconds to wait before the next location poll. Without a location or a
 * geofence distance, or while the tracker reports a stall, the wait stays at 600 s. Too few
 * tracked locations or a charging device give 30 s. Otherwise, a slow enough speed with an
 * accurate fix gives the estimated travel time to the nearest geofence. Any remaining notification
 * cooldown can raise the result, and it is finally clamped to 30–600 s.
 */
package com.calravik.retail.android.internal.location;

import android.location.Location;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.storage.ChargingProbe;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.GeofenceStore;
import com.calravik.retail.android.internal.storage.LocationTracker;
import com.calravik.retail.android.internal.storage.PreferenceStore;

import java.util.Calendar;

/**
 * Calculates the next location polling interval
 */
public final class LocationIntervalCalculator implements LocationAccuracyProvider {

  private final LocationTracker locationTracker;
  private final GeofenceStore geofenceStore;
  private final ChargingProbe chargingProbe;
  private final PreferenceStore preferences;
  private final Clock clock;
  private final int minIntervalSeconds = 30;
  private final int maxIntervalSeconds = 600;
  private final double nearDistanceMeters = 1500.0D;
  /**
   * Dividing by 1.5 makes the interval two-thirds of distance over speed.
   */
  private final double speedFactor = 1.5D;
  private final double maxWalkingSpeed = 13.88888888888889D;

  public LocationIntervalCalculator(LocationTracker locationTracker, GeofenceStore geofenceStore, ChargingProbe chargingProbe, PreferenceStore preferences, Clock clock) {
    this.locationTracker = locationTracker;
    this.geofenceStore = geofenceStore;
    this.chargingProbe = chargingProbe;
    this.preferences = preferences;
    this.clock = clock;
  }

  /**
   * The app-level cooldown ends cooldownSeconds after the last notification. Returns the seconds
   * still left, which is negative once the cooldown has passed; getIntervalSeconds's max discards that.
   * Returns 0 with no cooldown, no last notification time, or a clock earlier than that time.
   * Example: a cooldown of 120 s and now 30 s after the last notification gives 90.
   */
  private double getCooldownRemainingSeconds() {
    int cooldownSeconds = this.preferences.getCooldownSeconds().or(0);
    if(cooldownSeconds <= 0) {
      return 0.0D;
    } else {
      Optional<Long> lastNotificationTime = this.preferences.getLastNotificationTime();
      if(lastNotificationTime.isEmpty()) {
        return 0.0D;
      } else {
        Calendar now = this.clock.utcCalendar();
        Calendar cooldownEnd = this.clock.utcCalendar();
        cooldownEnd.setTimeInMillis(lastNotificationTime.get());
        if(now.before(cooldownEnd)) {
          return 0.0D;
        } else {
          cooldownEnd.add(Calendar.SECOND, cooldownSeconds);
          long calculatedTime = cooldownEnd.getTimeInMillis();
          long nowMillis = now.getTimeInMillis();
          long diffMillis = calculatedTime - nowMillis;
          // Integer division truncates, e.g. 90,999 ms gives 90.
          return (double)(diffMillis / 1000L);
        }
      }
    }
  }

  private double estimateTravelSeconds(double distance, double speed) {
    // Example: distance 900 and speed 2 give 900 / 2 / 1.5 = 300.
    return distance / speed / this.speedFactor;
  }

  @Override
  public final double getIntervalSeconds(Optional<Location> locationOpt) {
    double intervalSeconds = this.maxIntervalSeconds;
    String logMessageHead = "";
    if(!locationOpt.isEmpty()) {
      logMessageHead = logMessageHead + "Got location; ";
      Location location = locationOpt.get();
      Optional<Double> distanceOpt = this.geofenceStore.getDistance(location);
      if(!distanceOpt.isEmpty()) {
        logMessageHead = logMessageHead + "Got nearest location distance (" + distanceOpt.get() + "); ";
        if(this.locationTracker.isStalled()) {
          logMessageHead = logMessageHead + "Stalled!";
        } else if(this.locationTracker.hasEnoughLocations()) {
          // Speeds below 0.5, including zero, are raised to 0.5 so the division in
          // estimateTravelSeconds stays finite; e.g. distance 900 at speed 0 gives 900 / 0.5 / 1.5
          // = 1200, which is later capped to 600.
          double speed = Math.max(this.locationTracker.getSpeed(), 0.5D);
          logMessageHead = logMessageHead + "Speed " + speed + "; ";
          // Charging takes precedence over speed and accuracy and gives the 30 s minimum before
          // the cooldown check.
          if(this.chargingProbe.isCharging()) {
            intervalSeconds = this.minIntervalSeconds;
          } else if(speed < this.maxWalkingSpeed && location.getAccuracy() <= this.nearDistanceMeters) {
            intervalSeconds = this.estimateTravelSeconds(distanceOpt.get(), speed);
          }
        } else {
          logMessageHead = logMessageHead + "Not enough locations!";
          intervalSeconds = this.minIntervalSeconds;
        }
      }
    }

    double cooldownInterval = this.getCooldownRemainingSeconds();
    // A pending cooldown can only lengthen the interval, and the clamp below still caps it at
    // 600 s.
    intervalSeconds = Math.max(cooldownInterval, intervalSeconds);
    // Example: distance 30 at speed 2 gives 10 s, which is raised here to 30; a value of 1200 is
    // lowered to 600 by the next line.
    intervalSeconds = Math.max(this.minIntervalSeconds, intervalSeconds);
    intervalSeconds = Math.min(this.maxIntervalSeconds, intervalSeconds);
    return intervalSeconds;
  }
}
