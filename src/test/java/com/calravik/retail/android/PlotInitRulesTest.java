/*
 * Checks what each extra of the init intent does to PlotBackgroundService: the stored enabled
 * flag, whether a location cycle starts, and what is synced, sent and cancelled when the public
 * token changes. setUp starts the server process from a JSON data file before building the
 * PlotHost, and tearDown settles the host before stopping that process. init() sends an intent
 * with a single extra and waits until the task queue is idle. restarts() compares the stored
 * last-location time before and after init to tell whether a new cycle ran. All state lives in the
 * host's components, so each test's steps build on one another in order.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.storage.PreferenceStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the init intent, as PlotBackgroundService applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotInitRulesTest {
    private PlotServerStandIn server;
    private PlotHost host;

    @Before
    public void setUp() throws Exception {
        // The server starts before the host exists, so its URL is already in the service meta-data
        // when the first intent arrives.
        server = PlotServerStandIn.start(RuntimeEnvironment.getApplication(), "src/test/resources/plot-app.json");
        host = new PlotHost();
        host.fix(40.0018, -83.0196, 20f);
    }

    @After
    public void tearDown() throws Exception {
        // Settling the host first lets work that a test left queued finish while the server can
        // still answer.
        host.settle();
        server.stop();
    }

    private PreferenceStore preferences() {
        return host.components().getPreferenceStore();
    }

    /**
     * The putExtra overload is chosen by the runtime type of value. Anything that is not a Boolean
     * or an Integer is cast to String, so another type throws ClassCastException, and null is
     * passed on as a null String extra.
     */
    private void init(String extra, Object value) throws Exception {
        Intent init = host.intent("plot.internal.init_service");
        if (value instanceof Boolean) {
            init.putExtra(extra, (Boolean) value);
        } else if (value instanceof Integer) {
            init.putExtra(extra, (Integer) value);
        } else {
            init.putExtra(extra, (String) value);
        }
        host.send(init);
        // Waiting for an idle queue means the init's effects are stored before the caller reads
        // preferences.
        PlotHost.await("the init intent", () -> host.components().getTaskQueue().isIdle());
    }

    /**
     * Sends the init intent and tells whether it started a location cycle.
     */
    private boolean restarts(String extra, Object value, boolean expected) throws Exception {
        // or(0L) treats a missing time as 0, so the very first cycle still counts as later.
        long before = preferences().getLastLocationTime().or(0L);
        // The 2 ms pause makes sure a cycle started now records a millisecond timestamp strictly
        // greater than before.
        Thread.sleep(2);
        init(extra, value);
        if (expected) {
            PlotHost.await("a location cycle", () -> preferences().getLastLocationTime().or(0L) > before);
        } else {
            // When no cycle is expected, the fixed pause gives a wrongly started cycle time to
            // write its timestamp before the final comparison.
            Thread.sleep(300);
            PlotHost.await("the queue", () -> host.components().getTaskQueue().isIdle());
        }
        // The actual comparison is returned rather than expected, so the caller's assertion
        // catches a cycle that should not have run.
        return preferences().getLastLocationTime().or(0L) > before;
    }

    @Test
    public void enableOnFirstRunAppliesOnlyWhileNothingIsStored() throws Exception {
        init("enable_on_first_run", true);
        assertTrue(preferences().getEnabled().get());
        host.send("plot.internal.stop_service");
        PlotHost.await("Plot disabled", () -> !preferences().getEnabled().get());
        // The disabled value stored by stop_service is now present, so enable_on_first_run no
        // longer applies and the flag stays false.
        init("enable_on_first_run", true);
        assertFalse(preferences().getEnabled().get());
    }

    @Test
    public void aFirstTokenOrALowerCooldownRestartsMonitoring() throws Exception {
        init("enable_on_first_run", true);
        assertTrue(restarts("public_token", "app-token", true));
        // Trace: 600 starts nothing; 300 is lower than 600 and starts a cycle; 900 is higher than
        // 300 and starts nothing, yet it is still stored.
        assertFalse(restarts("cooldown_period", 600, false));
        assertTrue(restarts("cooldown_period", 300, true));
        assertFalse(restarts("cooldown_period", 900, false));
        assertEquals(Integer.valueOf(900), preferences().getCooldownSeconds().get());
    }

    @Test
    public void aChangedTokenSendsThePendingEventsResetsAndSyncsAgain() throws Exception {
        init("enable_on_first_run", true);
        init("public_token", "app-token");
        // The first sync stores three notifications from the data file.
        PlotHost.await("the first sync", () -> host.components().getLocationFilter().getNotifications().size() == 3);
        // This event is still pending when the token changes, so it has to go up under the new
        // token.
        host.components().getEventStore().addEvent("pending", "test_event", new java.util.Date());
        NotificationManager notifications = (NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(notifications).size());

        init("public_token", "new-token");
        // The server then holds three requests: the first sync at index 0, the events upload at 1
        // and the new sync at 2.
        PlotHost.await("the sync with the new token", () -> server.received().length() == 3
                && host.components().getTaskQueue().isIdle());
        JSONArray received = server.received();
        assertEquals("events new-token", received.getJSONObject(1).getString("request") + " " + received.getJSONObject(1).getString("token"));
        assertTrue(received.getJSONObject(1).getJSONArray("events").toString().contains("test_event"));
        assertEquals("sync new-token", received.getJSONObject(2).getString("request") + " " + received.getJSONObject(2).getString("token"));
        // After the reset, the stored notifications are gone and the three that were shown have
        // been cancelled.
        assertTrue(host.components().getLocationFilter().getNotifications().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }
}
