/*
 * Checks the rules Plot's sync depends on, against the server process: what PreferenceStore keeps
 * and drops, phone-state reporting, the SQLite event and geofence stores, HttpSyncer's success and
 * error callbacks, and NotificationService's batching, back-off, sync triggers and token check.
 * setUp starts the server before PlotComponents.get, so its URL is in the service meta-data when
 * the components are built. It also stores the public token that later syncs use. result() turns a
 * LocationFilter listener into a blocking boolean with a 20 s limit. server.received() lists the
 * server's requests in order, so assertions can count them.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calravik.retail.android.internal.location.LocationFilter;
import com.calravik.retail.android.internal.location.NotificationService;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.platform.DeviceClock;
import com.calravik.retail.android.internal.platform.SharedPrefsSettings;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.Syncer;
import com.calravik.retail.android.internal.storage.api.HttpSyncer;
import com.calravik.retail.android.internal.storage.sqlite.NotificationStore;
import com.calravik.retail.android.internal.storage.sqlite.DatabaseProvider;
import com.calravik.retail.android.internal.storage.sqlite.EventDatabase;
import com.calravik.retail.android.internal.storage.sqlite.GeofenceDatabase;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The rules Plot's sync rests on: stored state, the stores, the HTTP syncer and NotificationService.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotSyncRulesTest {
    /**
     * This fixed point is the location used for syncing throughout the tests.
     */
    private static final Location STADIUM = new Location(40.0020, -83.0190);

    private final Context context = RuntimeEnvironment.getApplication();
    private PlotServerStandIn server;
    private PlotComponents components;
    private PreferenceStore preferences;
    private NotificationService notifications;

    @Before
    public void setUp() throws Exception {
        server = PlotServerStandIn.start(context);
        components = PlotComponents.get(context);
        preferences = components.getPreferenceStore();
        // The cast requires the location filter to be a NotificationService; any other type throws
        // ClassCastException here.
        notifications = (NotificationService) components.getLocationFilter();
        preferences.setPublicToken("demo-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The future is completed by whatever boolean the listener receives. get throws
     * TimeoutException if the listener is never called within 20 s.
     */
    private static boolean result(Consumer<LocationFilter.Listener> call) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        call.accept(result::complete);
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Ids are type plus index, for example test_event0, so every event is distinct. All events in
     * one call share a time millisAgo before now.
     */
    private void addEvents(String type, int count, long millisAgo) {
        for (int i = 0; i < count; i++) {
            components.getEventStore().addEvent(type + i, type, new Date(System.currentTimeMillis() - millisAgo));
        }
    }

    @Test
    public void preferencesKeepEachValueApartAndResetsKeepTheConfiguration() {
        preferences.setEnabled(true);
        preferences.setCooldownSeconds(300);
        preferences.setDeviceId("device-1");
        preferences.setLastSyncTime(1000L);
        preferences.setLastSyncLocation(STADIUM);
        preferences.setSyncBackoff(1200);
        preferences.setSearchDistance(2000);
        preferences.setBeaconNotificationVersion(new Present<>(3L));
        preferences.setBeaconUuid(new Present<>("uuid"));
        preferences.setLastNotificationTime(5000L);
        preferences.setAppName("BuckeyesConnect");

        // The enabled flag is the one SharedPrefsSettings reads.
        assertEquals(new Present<>(true), new SharedPrefsSettings(context, PlotComponents.PREFS_NAME).getFlag());
        // The server's cooldown override wins while it is stored.
        preferences.setCooldownOverride(new Present<>(60));
        assertEquals(new Present<>(60), preferences.getCooldownSeconds());
        assertEquals(new Present<>(STADIUM), preferences.getLastSyncLocation());

        // After both resets, only the token, the enabled flag, the base cooldown and the device id
        // are kept. The cooldown reads 300 again, which shows the override of 60 was dropped.
        notifications.reset();
        preferences.resetTemporaryState();

        assertEquals(new Present<>("demo-token"), preferences.getPublicToken());
        assertEquals(new Present<>(true), preferences.getEnabled());
        assertEquals(new Present<>(300), preferences.getCooldownSeconds());
        assertEquals(new Present<>("device-1"), preferences.getDeviceId());
        for (Object dropped : Arrays.asList(preferences.getLastSyncTime(), preferences.getLastSyncLocation(), preferences.getSyncBackoff(),
                preferences.getSearchDistance(), preferences.getBeaconNotificationVersion(), preferences.getBeaconUuid(),
                preferences.getLastNotificationTime(), preferences.getAppName())) {
            assertEquals(Optionals.absent(), dropped);
        }
    }

    @Test
    public void phoneStateIsReportedOnChangeOnlyAndLeavesTheTokenAlone() {
        // The second call sees the same stored state and reports nothing. Clearing the framework
        // version makes the third call report again, so two phone_state events are expected.
        components.getPhoneStateListener().reportChanges();
        components.getPhoneStateListener().reportChanges();
        // A stored state without the framework version is reported again.
        preferences.setFrameworkVersion(null);
        components.getPhoneStateListener().reportChanges();

        int phoneStates = 0;
        for (Event event : components.getEventStore().getEvents()) {
            phoneStates += "phone_state".equals(event.getType()) ? 1 : 0;
        }
        assertEquals(2, phoneStates);
        // Reporting phone state leaves the token untouched and leaves an app name stored.
        assertEquals(new Present<>("demo-token"), preferences.getPublicToken());
        assertEquals(new Present<>("BuckeyesConnect"), preferences.getAppName());
    }

    @Test
    public void storesKeepEventsAndGeofencesWithTheirRules() {
        // The stores get their own database file, rules.db, and the device clock.
        DatabaseProvider database = new DatabaseProvider(context, "rules.db");
        NotificationStore rows = new NotificationStore(new DeviceClock(), database);
        GeofenceDatabase geofences = new GeofenceDatabase(rows, database);
        EventStore events = new EventDatabase(database);

        events.addEventWithProperties("e1", "notification_sent", new Date(1000L), Collections.singletonMap("notification_id", "g1"));
        events.addEvent("e2", "enable_service", new Date(2000L));
        // This event is built separately, so contains and removeEvents find the stored one by
        // value equality.
        Event sent = new Event("e1", "notification_sent", new Date(1000L), Collections.singletonMap("notification_id", "g1"));
        assertTrue(events.getEvents().contains(sent));
        events.removeEvents(Collections.singleton(sent));
        assertEquals(1, events.getEvents().size());

        // The timespan has no start and ends at time 0, so it has already ended.
        Timespan past = new Timespan(Optionals.<Date>absent(), new Present<>(new Date(0L)));
        List<CooldownGroup> groups = Collections.singletonList(new CooldownGroup("stadium", 3600));
        Notification open = new Notification("open", STADIUM, "m", Collections.<Timespan>emptyList(), "d", 100, true, 0, groups, false);
        Notification over = new Notification("over", new Location(40.1, -83.0), "m", Collections.singletonList(past), "d", 100, false, 5, groups, true);
        geofences.putGeofences(Arrays.asList(open, over));

        // A geofence whose timespans have all ended is not active; it is still found by id.
        assertEquals(Collections.singleton(open), geofences.getGeofences(true));
        assertEquals(new Present<>(over), geofences.getGeofence("over"));
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(STADIUM.getLatitude());
        // The point is 0.01 degrees of longitude east of STADIUM. At latitude 40 that is 0.01 ×
        // 111195 × cos 40° ≈ 852 m, checked to within 1 m.
        here.setLongitude(STADIUM.getLongitude() + 0.01);
        assertEquals(852.0, geofences.getDistance(here).get(), 1.0);

        // After clear, lookup by id and the distance query both return absent.
        geofences.clear();
        assertEquals(Optionals.absent(), geofences.getGeofence("open"));
        assertEquals(Optionals.absent(), geofences.getDistance(here));
    }

    @Test
    public void syncerReportsServerAndConnectionErrors() throws Exception {
        // The event is 90 s old. The server reports secondsAgo as 90, with 2 s allowed for the
        // time the upload takes.
        Set<Event> events = new HashSet<>(Collections.singleton(
                new Event("e1", "enable_service", new Date(System.currentTimeMillis() - 90000L), Collections.<String, String>emptyMap())));
        HttpSyncer syncer = new HttpSyncer(server.url, () -> "device-1", new DeviceClock());
        // This syncer points at a loopback port where the test expects the connection to be
        // refused.
        HttpSyncer nowhere = new HttpSyncer("http://127.0.0.1:9", () -> "device-1", new DeviceClock());

        CompletableFuture<Object> uploaded = new CompletableFuture<>();
        syncer.uploadEvents(events, upload(uploaded), new Present<>("demo-token"));
        assertEquals(events, uploaded.get(20, TimeUnit.SECONDS));
        JSONObject event = server.received().getJSONObject(0).getJSONArray("events").getJSONObject(0);
        assertEquals("device-1", server.received().getJSONObject(0).getString("deviceId"));
        assertEquals(90, event.getInt("secondsAgo"), 2);

        // An unknown token, a null token (which becomes absent through fromNullable) and an
        // unreachable server must each end in onError.
        for (Object failure : Arrays.asList(sync(syncer, "unknown-token"), sync(syncer, null), sync(nowhere, "demo-token"))) {
            assertTrue(failure instanceof Exception);
        }
        CompletableFuture<Object> refused = new CompletableFuture<>();
        nowhere.uploadEvents(events, upload(refused), new Present<>("demo-token"));
        assertTrue(refused.get(20, TimeUnit.SECONDS) instanceof Exception);
    }

    /**
     * Both callback paths complete the same future, so the caller tells success from failure by
     * the type of the result.
     */
    private static Syncer.UploadCallback upload(CompletableFuture<Object> result) {
        return new Syncer.UploadCallback() {
            @Override
            public void onUploaded(Set<Event> successfulEvents) {
                result.complete(successfulEvents);
            }

            @Override
            public void onUploadError(Exception e) {
                result.complete(e);
            }
        };
    }

    /**
     * The sync is sent with no events, from STADIUM, with an absent version and false as the last
     * argument. The future holds either the notification list or the exception.
     */
    private static Object sync(HttpSyncer syncer, String token) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        syncer.syncAll(new HashSet<Event>(), STADIUM, Optionals.<Long>absent(), new Syncer.SyncCallback() {
            @Override
            public void onSyncComplete(Set<Event> successfulEvents, List<Notification> notifications,
                    com.calravik.retail.android.internal.util.Optional<Integer> cooldownOverride,
                    com.calravik.retail.android.internal.util.Optional<List<com.calravik.retail.android.internal.model.Beacon>> beacons,
                    com.calravik.retail.android.internal.util.Optional<Long> beaconNotificationVersion,
                    com.calravik.retail.android.internal.util.Optional<String> beaconUuid,
                    com.calravik.retail.android.internal.util.Optional<Integer> searchDistance,
                    com.calravik.retail.android.internal.util.Optional<String> publicToken) {
                result.complete(notifications);
            }

            @Override
            public void onError(Exception e) {
                result.complete(e);
            }
        }, Optionals.fromNullable(token), false);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void eventsGoUpInBatchesOfAHundredWithSentNotificationsFirst() throws Exception {
        // 250 events make batches of 100, 100 and 50. The sync request carries the first 100,
        // which include all 40 notification_sent events, and two events uploads carry the rest.
        addEvents("test_event", 210, 0);
        addEvents("notification_sent", 40, 0);

        assertTrue(result(listener -> notifications.filter(STADIUM, listener)));

        JSONArray received = server.received();
        assertEquals(3, received.length());
        assertEquals(Arrays.asList("sync", "events", "events"), Arrays.asList(received.getJSONObject(0).getString("request"),
                received.getJSONObject(1).getString("request"), received.getJSONObject(2).getString("request")));
        JSONArray first = received.getJSONObject(0).getJSONArray("events");
        int sent = 0;
        for (int i = 0; i < first.length(); i++) {
            sent += "notification_sent".equals(first.getJSONObject(i).getString("eventType")) ? 1 : 0;
        }
        assertEquals(100, first.length());
        assertEquals(40, sent);
        assertEquals(100, received.getJSONObject(1).getJSONArray("events").length());
        assertEquals(50, received.getJSONObject(2).getJSONArray("events").length());
        // Every batch succeeded, so the store ends up empty.
        assertTrue(components.getEventStore().getEvents().isEmpty());
    }

    @Test
    public void oldEventsWaitWhileASyncRuns() throws Exception {
        // The event is three hours old.
        addEvents("test_event", 1, 3 * 3600 * 1000L);
        // The queue holds the sync's result back until the check is done.
        CompletableFuture<Void> checked = new CompletableFuture<>();
        // The task blocks the queue until checked completes, so the sync cannot finish while
        // checkOldEvents runs. The check reports false and sends nothing, and only the sync's
        // single request reaches the server.
        components.getTaskQueue().enqueue(checked::join);
        CompletableFuture<Boolean> synced = new CompletableFuture<>();
        notifications.filter(STADIUM, synced::complete);
        assertFalse(result(listener -> notifications.checkOldEvents(listener)));
        checked.complete(null);
        assertTrue(synced.get(20, TimeUnit.SECONDS));
        assertEquals(1, server.received().length());
    }

    @Test
    public void backOffDoublesOnErrorsUpToTwoHoursAndResetsOnSuccess() throws Exception {
        preferences.setPublicToken("unknown-token");
        // Trace: each failure doubles the back-off, 1200, 2400, 4800, and then it stays at the
        // 7200 s cap. A successful sync resets it to 600.
        for (int expected : new int[]{1200, 2400, 4800, 7200, 7200}) {
            preferences.clearCache();
            assertFalse(result(listener -> notifications.filter(STADIUM, listener)));
            assertEquals(new Present<>(expected), preferences.getSyncBackoff());
            assertEquals("error", notifications.getState());
        }
        preferences.setPublicToken("demo-token");
        preferences.clearCache();
        assertTrue(result(listener -> notifications.filter(STADIUM, listener)));
        assertEquals(new Present<>(600), preferences.getSyncBackoff());
    }

    @Test
    public void syncHappensOnlyWhenMovedOutsideTheBackOffOrWhenEventsAreOverdue() throws Exception {
        // far is 0.09 degrees north of STADIUM, about 0.09 × 111195 ≈ 10 km, well beyond the 2000
        // m search distance.
        long minute = 60 * 1000L;
        Location far = new Location(40.0920, -83.0190);
        preferences.setSearchDistance(2000);
        preferences.setLastSyncLocation(STADIUM);

        // Trace: after 1 minute nothing syncs, wherever the device is. After 11 minutes only the
        // far location syncs. After 3 hours the device syncs even at STADIUM.
        Object[][] cases = {
            // last sync, where the device is now, whether a sync follows
            {minute, STADIUM, false},
            {minute, far, false},
            {11 * minute, STADIUM, false},
            {11 * minute, far, true},
            {3 * 60 * minute, STADIUM, true},
        };
        int syncs = 0;
        for (Object[] c : cases) {
            preferences.setLastSyncTime(System.currentTimeMillis() - (Long) c[0]);
            // The last sync location is reset each round, because a sync in the previous round may
            // have stored another location.
            preferences.setLastSyncLocation(STADIUM);
            assertTrue(result(listener -> notifications.filter((Location) c[1], listener)));
            syncs += (Boolean) c[2] ? 1 : 0;
            // received() grows with every request, so it is compared with the running total of
            // expected syncs.
            assertEquals("last sync " + c[0] + " ms ago, at " + c[1], syncs, server.received().length());
        }
    }

    @Test
    public void resultsAreStoredOnlyWhenTheTokenDidNotChangeMeanwhile() throws Exception {
        Notification gate = new Notification("gate", STADIUM, "m", Collections.<Timespan>emptyList(), "d", 100, false, 0,
                Collections.<CooldownGroup>emptyList(), false);
        // A real sync first stores two notifications from the sample data.
        assertTrue(result(listener -> notifications.filter(STADIUM, listener)));
        assertEquals(2, notifications.getNotifications().size());
        for (String token : new String[]{"demo-token", "old-token"}) {
            // The result is fed straight in, with one notification and a search distance of 1000,
            // tagged with either the current token or another. The count is expected to be 1 after
            // the current token and 0 after old-token.
            notifications.onSyncComplete(new HashSet<Event>(), Collections.singletonList(gate), Optionals.<Integer>absent(),
                    Optionals.absent(), Optionals.<Long>absent(), Optionals.<String>absent(), new Present<>(1000),
                    new Present<>(token));
            PlotHost.await("the stored results", () -> components.getTaskQueue().isIdle());
            boolean current = "demo-token".equals(token);
            assertEquals(current ? 1 : 0, notifications.getNotifications().size());
        }
        // The search distance of 1000 is expected to still be stored after both rounds.
        assertEquals(new Present<>(1000), preferences.getSearchDistance());
    }
}
