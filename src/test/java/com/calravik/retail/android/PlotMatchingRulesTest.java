/*
 * Runs BasicMatchingService and LocationIntervalCalculator directly on a real SQLite database and
 * shared preferences, with a Clock whose readings all come from the mutable field now. Each test
 * puts geofences or beacons into the stores and calls onBeaconsRanged at a fixed point through
 * at(). It then moves now forward and reads back which notification texts the shadow
 * NotificationManager holds. The geofence() and fix() helpers place points a number of metres
 * north of the reference point by dividing that distance by 111195, which turns metres into
 * degrees of latitude. The interval test fills a LocationHistory with fixes timed relative to now
 * and checks the number of seconds chosen.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import com.calravik.retail.android.internal.location.BasicMatchingService;
import com.calravik.retail.android.internal.location.LocationHistory;
import com.calravik.retail.android.internal.location.LocationIntervalCalculator;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.LocationWithAccuracy;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.platform.AlarmPendingIntents;
import com.calravik.retail.android.internal.platform.AndroidNotifier;
import com.calravik.retail.android.internal.platform.ChargingChecker;
import com.calravik.retail.android.internal.platform.SharedPrefsPreferences;
import com.calravik.retail.android.internal.platform.SystemPhoneState;
import com.calravik.retail.android.internal.platform.UuidProvider;
import com.calravik.retail.android.internal.platform.launcher.ActivityLauncher;
import com.calravik.retail.android.internal.platform.launcher.LandingPageLauncher;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;
import com.calravik.retail.android.internal.storage.sqlite.NotificationStore;
import com.calravik.retail.android.internal.storage.sqlite.BeaconDatabase;
import com.calravik.retail.android.internal.storage.sqlite.CooldownDatabase;
import com.calravik.retail.android.internal.storage.sqlite.DatabaseProvider;
import com.calravik.retail.android.internal.storage.sqlite.EventDatabase;
import com.calravik.retail.android.internal.storage.sqlite.GeofenceDatabase;
import com.calravik.retail.android.internal.storage.sqlite.NotificationViewDatabase;
import com.calravik.retail.android.internal.util.NotificationFactory;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * BasicMatchingService's and LocationIntervalCalculator's rules, on the real stores, with a clock
 * the test moves.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotMatchingRulesTest {
    private static final double LAT = 40.0;
    private static final double LON = -83.0;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * All three clock readings come from this field, so a test moves time forward with now += ...
     * and never sleeps.
     */
    private long now = 1_700_000_000_000L;
    private final Clock clock = new Clock() {
        @Override
        public Date now() {
            return new Date(now);
        }

        @Override
        public Calendar utcCalendar() {
            // A new UTC calendar is made and set to now on each call, so a caller that changes it
            // cannot affect later readings.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(now);
            return calendar;
        }

        @Override
        public long elapsedRealtimeMillis() {
            // Elapsed time is the same value as wall time, so both move together when a test
            // advances now.
            return now;
        }
    };
    /**
     * The database is opened under its own file name, matching.db.
     */
    private final DatabaseProvider database = new DatabaseProvider(context, "matching.db");
    private final NotificationStore rows = new NotificationStore(clock, database);
    private final GeofenceDatabase geofences = new GeofenceDatabase(rows, database);
    private final BeaconDatabase beacons = new BeaconDatabase(rows, database);
    /**
     * PlotComponents.PREFS_NAME makes the matcher and the interval calculator use the same
     * preference file as the app's components.
     */
    private final SharedPrefsPreferences preferences = new SharedPrefsPreferences(context, PlotComponents.PREFS_NAME);
    /**
     * The matcher is built by hand from real stores and platform wrappers, with the test clock
     * passed in wherever the constructor takes a Clock.
     */
    private final BasicMatchingService matcher = new BasicMatchingService(new UuidProvider(), geofences, beacons, rows,
            new NotificationViewDatabase(database), new LandingPageLauncher(new ActivityLauncher(context), context),
            new AndroidNotifier(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                    new AlarmPendingIntents(context)),
            clock, preferences, new EventDatabase(database), new SystemPhoneState(context), new CooldownDatabase(database),
            new NotificationFactory(), context);

    /**
     * The centre lies metresNorth north of the reference point; for example 10 m becomes 10 /
     * 111195 ≈ 0.00009 degrees. The message is "message " + id, which is the text shown() later
     * returns, and the timespan list is empty.
     */
    private static Notification geofence(String id, double metresNorth, int range, int dwellMinutes, List<CooldownGroup> groups) {
        return new Notification(id, new com.calravik.retail.android.internal.model.Location(LAT + metresNorth / 111195.0, LON), "message " + id,
                Collections.<Timespan>emptyList(), "http://example/" + id, range, false, dwellMinutes, groups, false);
    }

    /**
     * Reads EXTRA_TEXT from each posted notification. String.valueOf turns a missing text into
     * "null" instead of failing.
     */
    private List<String> shown() {
        List<String> messages = new ArrayList<>();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            messages.add(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        return messages;
    }

    /**
     * The device is always reported at the reference point, with only the accuracy changing.
     * Geofence-only tests pass no beacons, which gives an empty list.
     */
    private void at(float accuracy, RangedBeacon... ranged) {
        matcher.onBeaconsRanged(new LocationWithAccuracy(LAT, LON, accuracy), Arrays.asList(ranged));
    }

    @Test
    public void aDwellGeofenceShowsOnlyOnceItsMinutesHavePassed() {
        // A 5-minute dwell at 10 m inside a 100 m range: after 4 minutes nothing is shown, and
        // after 6 minutes in total the notification appears.
        geofences.putGeofences(Collections.singletonList(geofence("dwell", 10, 100, 5, Collections.<CooldownGroup>emptyList())));
        at(10);
        now += 4 * 60 * 1000L;
        at(10);
        assertEquals(Collections.emptyList(), shown());
        now += 2 * 60 * 1000L;
        at(10);
        assertEquals(Collections.singletonList("message dwell"), shown());
    }

    @Test
    public void aCooldownGroupHoldsTheSecondNotificationBack() {
        // Both geofences share one group with a 3600 s cooldown, and both are in range on the same
        // call, yet only one is shown.
        List<CooldownGroup> group = Collections.singletonList(new CooldownGroup("stadium", 3600));
        geofences.putGeofences(Arrays.asList(geofence("first", 10, 100, 0, group), geofence("second", 20, 100, 0, group)));
        at(10);
        assertEquals(1, shown().size());
    }

    @Test
    public void theAppLevelCooldownShowsOneNotificationAndHoldsTheNextUntilItEnds() {
        // Trace with a 600 s app-level cooldown: one notification at 0 s; at 300 s the next is
        // held because 300 < 600; at 601 s in total the cooldown has ended and the second appears.
        preferences.setCooldownSeconds(600);
        List<CooldownGroup> none = Collections.emptyList();
        geofences.putGeofences(Arrays.asList(geofence("a", 10, 100, 0, none), geofence("b", 20, 100, 0, none)));
        at(10);
        assertEquals(1, shown().size());

        now += 300 * 1000L;
        at(10);
        assertEquals(1, shown().size());
        now += 301 * 1000L;
        at(10);
        assertEquals(2, shown().size());
    }

    @Test
    public void aPoorFixIsMeasuredOnlyAgainstALargeEnoughMatchRange() {
        List<CooldownGroup> none = Collections.emptyList();
        // Both centres are 40 m away, but the fix accuracy is 250 m. Only the geofence with the
        // 150 m range is shown; the one with the 50 m range is not.
        geofences.putGeofences(Arrays.asList(geofence("small", 40, 50, 0, none), geofence("large", 40, 150, 0, none)));
        at(250);
        assertEquals(Collections.singletonList("message large"), shown());
    }

    @Test
    public void aGeofenceOutsideItsTimespanIsNotShown() {
        // The timespan opens one hour after the start time and has no end. At the start nothing is
        // shown, and two hours later the geofence is inside it.
        Timespan later = new Timespan(new Present<>(new Date(now + 3600 * 1000L)), Optionals.<Date>absent());
        geofences.putGeofences(Collections.singletonList(new Notification("later", new com.calravik.retail.android.internal.model.Location(LAT, LON), "later", Collections.singletonList(later),
                "d", 100, false, 0, Collections.<CooldownGroup>emptyList(), false)));
        at(10);
        assertEquals(Collections.emptyList(), shown());
        now += 2 * 3600 * 1000L;
        at(10);
        assertEquals(Collections.singletonList("later"), shown());
    }

    @Test
    public void aBeaconWithoutMinorMatchesAnyMinorOfItsMajor() {
        // "any" has major 7 and no minor, while "exact" has major 8 and minor 2.
        beacons.putItems(Arrays.asList(
                new Beacon("any", 7, Optionals.<Integer>absent(), "any minor", Collections.<Timespan>emptyList(), "d", 5, false, 0,
                        Collections.<CooldownGroup>emptyList(), false),
                new Beacon("exact", 8, new Present<>(2), "exact minor", Collections.<Timespan>emptyList(), "d", 5, false, 0,
                        Collections.<CooldownGroup>emptyList(), false)));
        // (7, 99) matches "any" whatever its minor; (8, 3) misses "exact" because 3 is not 2.
        at(10, new RangedBeacon(7, 99), new RangedBeacon(8, 3));
        assertEquals(Collections.singletonList("any minor"), shown());
    }

    @Test
    public void theIntervalFollowsSpeedDistanceChargingAndTheAppLevelCooldown() {
        LocationHistory history = new LocationHistory();
        LocationIntervalCalculator intervals = new LocationIntervalCalculator(history, geofences, new ChargingChecker(context), preferences, clock);
        Optional<Location> none = Optionals.absent();
        // This fix sits at the reference point at exactly now.
        Location fix = fix(0, 0);

        // No fix, or no geofence to measure against: the longest interval.
        assertEquals(600, intervals.getIntervalSeconds(none), 0);
        assertEquals(600, intervals.getIntervalSeconds(new Present<>(fix)), 0);

        // The only geofence is 900 m north of the reference point and has a 50 m range.
        geofences.putGeofences(Collections.singletonList(geofence("g", 900, 50, 0, Collections.<CooldownGroup>emptyList())));
        history.addLocation(fix);
        // Too few fixes to know the speed: the shortest interval.
        assertEquals(30, intervals.getIntervalSeconds(new Present<>(fix)), 0);

        // Two more fixes at the same point, 10 s and 20 s later, give a speed of zero.
        history.addLocation(fix(0, 10));
        history.addLocation(fix(0, 20));
        // Standing still: the longest interval.
        assertEquals(600, intervals.getIntervalSeconds(new Present<>(fix)), 0);

        // This fix is 240 m south, 120 s after the first fix at the reference point: 240 / 120 = 2
        // m/s. The tolerance of 1 s allows for rounding.
        history.addLocation(fix(-240, 120));
        // Moving at 2 m/s, 900 m from the geofence: 900 / 2 / 1.5 = 300 s.
        assertEquals(300, intervals.getIntervalSeconds(new Present<>(fix)), 1);

        // The sticky battery broadcast reports a charging status, which ChargingChecker reads from
        // the context, and the interval drops to 30 s.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(30, intervals.getIntervalSeconds(new Present<>(fix)), 0);

        // A notification 100 s ago with a 500 s app-level cooldown: no request before it ends.
        preferences.setCooldownSeconds(500);
        preferences.setLastNotificationTime(now - 100 * 1000L);
        assertEquals(400, intervals.getIntervalSeconds(new Present<>(fix)), 0);
    }

    /**
     * A fix the given metres north of the reference point, the given seconds after now.
     */
    private Location fix(double metresNorth, int seconds) {
        // Each fix has accuracy 10 and a time of now + seconds × 1000, so fix(0, 10) is 10 s after
        // now.
        Location location = new Location("test");
        location.setLatitude(LAT + metresNorth / 111195.0);
        location.setLongitude(LON);
        location.setAccuracy(10);
        location.setTime(now + seconds * 1000L);
        return location;
    }
}
