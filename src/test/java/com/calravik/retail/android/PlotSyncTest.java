/*
 * Starts the Plot location service through a PlotHost and checks, against a server that records
 * every request it receives, how the service syncs and uploads over several location cycles in one
 * test. The first cycle syncs and stores two geofences. A second fix inside the back-off window
 * gives no new sync. A cycle with no fix and a stale event uploads events alone, and its timer
 * thread ends. An unknown token sets the location filter's state to error and doubles the
 * back-off. Each step waits on the last location time or on the recorded requests, so each step
 * starts from the state the one before it left.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PlotSyncTest {
    /**
     * A new server is started for each test in setUp; received() returns every request it has
     * recorded, in arrival order.
     */
    private PlotServerStandIn server;
    private PlotHost host;

    @Before
    public void setUp() throws Exception {
        server = PlotServerStandIn.start(RuntimeEnvironment.getApplication());
        host = new PlotHost();
    }

    @After
    public void tearDown() throws Exception {
        host.settle();
        server.stop();
    }

    /**
     * Sorted ids of the location filter's stored notifications; the TreeSet makes the result
     * compare equal to an expected TreeSet regardless of storage order.
     */
    private Set<String> storedGeofences() {
        Set<String> ids = new TreeSet<>();
        for (FilterableNotification n : host.components().getLocationFilter().getNotifications()) {
            ids.add(n.getId());
        }
        return ids;
    }

    /**
     * Counts recorded requests whose "request" field equals kind; getString throws JSONException
     * if a recorded request has no such field.
     */
    private int requests(String kind) throws Exception {
        int count = 0;
        JSONArray received = server.received();
        for (int i = 0; i < received.length(); i++) {
            count += kind.equals(received.getJSONObject(i).getString("request")) ? 1 : 0;
        }
        return count;
    }

    /**
     * The distinct eventType values in a request's "events" array; repeated types collapse to one
     * entry.
     */
    private static Set<String> eventTypes(JSONObject request) throws Exception {
        Set<String> types = new HashSet<>();
        JSONArray events = request.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            types.add(events.getJSONObject(i).getString("eventType"));
        }
        return types;
    }

    /**
     * A cycle counts as done only once it stores a last location time later than before; an absent
     * time reads as 0, so awaitCycle(0) ends at the first stored time.
     */
    private void awaitCycle(long before) throws Exception {
        PlotHost.await("a location cycle", () -> host.components().getPreferenceStore().getLastLocationTime().or(0L) > before);
    }

    @Test
    public void syncsWithTheServerAndKeepsItsGeofences() throws Exception {
        // The fix is set before init and start so that the first cycle already has a location to
        // sync with.
        host.fix(40.0020, -83.0190, 20f);
        Intent init = host.intent("plot.internal.init_service");
        init.putExtra("public_token", "demo-token");
        host.send(init);
        host.send("plot.internal.start_service");

        awaitCycle(0);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("stadium-exit", "stadium-gate")), storedGeofences());
        // Index 0 is the first request the server received, which must be the sync.
        JSONObject sync = server.received().getJSONObject(0);
        assertEquals("sync", sync.getString("request"));
        assertTrue(eventTypes(sync).containsAll(java.util.Arrays.asList(
                "enable_service", "phone_state", "location_services_state", "location_acquired")));

        // Moved 10 km, but inside the 600 s back-off: no second sync.
        long before = host.components().getPreferenceStore().getLastLocationTime().get();
        // Sleeping a few milliseconds makes the next cycle's stored time later than before, which
        // awaitCycle needs in order to return.
        Thread.sleep(5);
        // Latitude moves by 0.09 degrees, about 0.09 × 111 km ≈ 10 km, with longitude and accuracy
        // unchanged.
        host.fix(40.0920, -83.0190, 20f);
        host.send("plot.internal.location_request");
        awaitCycle(before);
        assertEquals(1, requests("sync"));

        // No fix, and an event older than two hours: the events go up without a sync.
        host.components().getEventStore().addEvent("old-event", "test_event", new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
        // A NaN latitude gives this cycle no fix; the event added above is 3 × 3600 × 1000 ms,
        // three hours, old.
        host.fix(Double.NaN, 0, 0);
        // Snapshot of the live threads, so that the only Timer threads checked below are those
        // that appear after this request.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        host.send("plot.internal.location_request");
        PlotHost.await("the events upload", () -> requests("events") == 1);
        // The location request's timer ends with it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Timer-" is the default name prefix of java.util.Timer threads; threads already in
            // the snapshot are skipped.
            if (thread.getName().startsWith("Timer-") && !threads.contains(thread)) {
                // Each new timer thread gets up to 5 s to finish and must be dead afterwards.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
        // Index 1 is the events upload, because the second cycle sent no sync.
        JSONObject upload = server.received().getJSONObject(1);
        assertTrue(eventTypes(upload).contains("test_event"));

        // An unknown token: the sync fails, the status says so and the back-off doubles.
        host.fix(40.0020, -83.0190, 20f);
        Intent unknown = host.intent("plot.internal.init_service");
        unknown.putExtra("public_token", "unknown-token");
        host.send(unknown);
        PlotHost.await("the error status", () -> "error".equals(host.components().getLocationFilter().getState()));
        // 1200 = the 600 s back-off doubled after the failed sync.
        assertEquals(Integer.valueOf(1200), host.components().getPreferenceStore().getSyncBackoff().get());
        assertEquals(2, requests("sync") + requests("events"));
    }
}
