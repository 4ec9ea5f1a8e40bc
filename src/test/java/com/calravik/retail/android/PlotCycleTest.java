/*
 * Robolectric tests that drive PlotBackgroundService directly with intents through PlotHost,
 * against a server started without a resource. setUp turns Bluetooth off, provides a fix,
 * initialises the service with a token and starts it. It then waits until a first cycle has stored
 * a location time and the task queue is idle, and every test starts from that state. Tests then
 * move the simulated location, send location-request, stop, start or watchdog intents, and check
 * scheduled alarms, shown notifications, stored events and the requests the server received.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.calravik.retail.android.internal.model.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Plot's location cycle as the service runs it: fixes, matching and notifications, beacons,
 * enable and disable, and the watchdog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotCycleTest {
    private PlotServerStandIn server;
    private PlotHost host;

    @Before
    public void setUp() throws Exception {
        server = PlotServerStandIn.start(RuntimeEnvironment.getApplication());
        host = new PlotHost();
        // Off by default so that cycles use location only; the beacon test turns it on.
        bluetooth(false);
        host.fix(40.0020, -83.0190, 20f);
        Intent init = host.intent("plot.internal.init_service");
        init.putExtra("public_token", "demo-token");
        host.send(init);
        host.send("plot.internal.start_service");
        // Both conditions are needed: the stored time shows that a cycle ran, and the idle queue
        // shows that its follow-up work is done.
        PlotHost.await("the first cycle", () -> !host.components().getPreferenceStore().getLastLocationTime().isEmpty()
                && host.components().getTaskQueue().isIdle());
    }

    @After
    public void tearDown() throws Exception {
        host.settle();
        server.stop();
    }

    private void bluetooth(boolean on) {
        BluetoothManager manager = (BluetoothManager) host.context.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setEnabled(on);
    }

    /**
     * Alarms are matched on the action of their saved intent, with the wanted action built through
     * host.intent so that package-prefixed names compare equal.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        AlarmManager manager = (AlarmManager) host.context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (host.intent(action).getAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private int events(String type) {
        int count = 0;
        for (Event event : host.components().getEventStore().getEvents()) {
            count += type.equals(event.getType()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aCycleSchedulesTheNextRequestAndTheServiceStopsItself() throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> next = alarms("plot.internal.location_request");
        assertEquals(1, next.size());
        // Integer division truncates: an alarm set 30 s ahead and checked 0.5 s later gives 29,
        // hence the lower bound of 29.
        long seconds = (next.get(0).triggerAtTime - SystemClock.elapsedRealtime()) / 1000;
        assertTrue("next request in " + seconds + " s", seconds >= 29 && seconds <= 600);
        PlotHost.await("the service to stop itself", () -> shadowOf(host.service).isStoppedBySelf());
    }

    @Test
    public void withoutAFreshFixTheCycleWaitsForOne() throws Exception {
        LocationManager manager = (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location stale = new Location(provider);
            // 60 s old, so neither last-known fix counts as fresh and the cycle must wait for
            // updates.
            stale.setTime(System.currentTimeMillis() - 60000L);
            shadowOf(manager).setLastKnownLocation(provider, stale);
        }
        long before = host.components().getPreferenceStore().getLastLocationTime().get();
        host.send("plot.internal.location_request");
        // A registered network request shows the cycle is waiting, and the stored time must still
        // be the old one.
        PlotHost.await("the location listener", () -> !shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertEquals(before, (long) host.components().getPreferenceStore().getLastLocationTime().get());

        // This fix reaches the waiting request and lets the cycle finish with a newer stored time.
        host.fix(40.0500, -83.0190, 20f);
        PlotHost.await("the cycle with the new fix", () -> host.components().getPreferenceStore().getLastLocationTime().get() > before);
        // Exactly one location_acquired event is in the store once that cycle completes.
        assertEquals(1, events("location_acquired"));
    }

    @Test
    public void enteringAndLeavingGeofencesShowsTheirNotifications() throws Exception {
        // The setUp cycle has already shown the entry message for the first fix.
        assertEquals(Collections.singletonList("Welcome to the stadium!"), host.shownMessages());
        android.app.NotificationManager manager = (android.app.NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("BuckeyesConnect", shadowOf(manager).getAllNotifications().get(0).extras
                .getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

        // A move of 0.0001 degrees in each direction adds no second notification.
        host.fix(40.0021, -83.0191, 20f);
        host.cycle();
        assertEquals(1, host.shownMessages().size());

        host.fix(40.0500, -83.0190, 20f);
        host.cycle();
        // shownMessages sorts alphabetically, so Thanks comes before Welcome whichever was posted
        // first.
        assertEquals(Arrays.asList("Thanks for coming, see you next game.", "Welcome to the stadium!"), host.shownMessages());
    }

    @Test
    public void aRangedBeaconOfTheServersUuidShowsItsNotification() throws Exception {
        bluetooth(true);
        host.fix(40.0500, -83.0190, 20f);
        BluetoothAdapter adapter = ((BluetoothManager) host.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // 27 bytes: six header bytes, then 16 for the UUID and 2, 2 and 1 for the values written
        // below (6 + 16 + 5 = 27).
        ByteBuffer frame = ByteBuffer.allocate(27).put(new byte[]{26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        UUID uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        frame.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // Written in ByteBuffer's default big-endian order: 12, then 1, then -59 as one signed
        // byte.
        frame.putShort((short) 12).putShort((short) 1).put((byte) -59);
        // The shadow scanner hands a result only to the scans whose filters it matches.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(frame.array()), -60, 0L));
        long before = host.components().getPreferenceStore().getLastLocationTime().get();
        host.send("plot.internal.location_request");

        PlotHost.await("the end of the cycle", () -> host.components().getPreferenceStore().getLastLocationTime().get() > before
                && host.components().getTaskQueue().isIdle());
        assertTrue(host.shownMessages().contains("Your seats are in section 12."));
    }

    @Test
    public void stopCancelsTheAlarmsAndStartResumesMonitoring() throws Exception {
        assertEquals(1, alarms("plot.internal.watchdog").size());
        host.send("plot.internal.stop_service");
        // The second request the server received must carry the disable_service event, so pending
        // events are sent before the service stops.
        PlotHost.await("the pending events to reach the server", () -> server.received().length() == 2);
        assertTrue(server.received().getJSONObject(1).getJSONArray("events").toString().contains("disable_service"));
        // Both the location-request and the watchdog alarm must be gone.
        PlotHost.await("the alarms to be cancelled", () -> alarms("plot.internal.location_request").isEmpty()
                && alarms("plot.internal.watchdog").isEmpty());
        PlotHost.await("the service to stop itself", () -> shadowOf(host.service).isStoppedBySelf());
        assertFalse(host.components().getPreferenceStore().getEnabled().get());

        long before = host.components().getPreferenceStore().getLastLocationTime().get();
        // Lets the next stored location time be strictly later than before, since times are
        // compared at millisecond resolution.
        Thread.sleep(2);
        host.send("plot.internal.start_service");
        PlotHost.await("a new location request", () -> host.components().getPreferenceStore().getLastLocationTime().get() > before);
        // A start records a single enable_service event and schedules exactly one new
        // location-request alarm.
        assertEquals(1, events("enable_service"));
        assertEquals(1, alarms("plot.internal.location_request").size());
    }

    @Test
    public void theWatchdogForcesARequestWhenTheLastLocationIsOld() throws Exception {
        ShadowAlarmManager.ScheduledAlarm watchdog = alarms("plot.internal.watchdog").get(0);
        // 15 minutes is 900000 ms.
        assertEquals(15 * 60 * 1000L, watchdog.interval);

        long recent = host.components().getPreferenceStore().getLastLocationTime().get();
        host.send("plot.internal.watchdog");
        PlotHost.await("the watchdog check", () -> host.components().getTaskQueue().isIdle());
        // With a recent location, the watchdog leaves the stored time unchanged.
        assertEquals(recent, (long) host.components().getPreferenceStore().getLastLocationTime().get());

        // 20 minutes back, older than the 15-minute watchdog interval.
        long old = System.currentTimeMillis() - 20 * 60 * 1000L;
        host.components().getPreferenceStore().setLastLocationTime(old);
        host.send("plot.internal.watchdog");
        // A forced cycle stores the current time, about 20 minutes after old, so it clears old
        // plus one minute, and the old value itself can never satisfy the wait.
        PlotHost.await("a forced location request", () -> host.components().getPreferenceStore().getLastLocationTime().get() > old + 60000);
    }
}
