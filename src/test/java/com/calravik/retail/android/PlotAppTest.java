/*
 * Robolectric tests that call the script-facing PlotAndroidModule while PlotHost runs the
 * background service and a server started in setUp answers from a JSON resource. Each test
 * configures the module through initPlot. It then waits with awaitDelivering, so that the service
 * intents the module starts actually reach the service before the test checks preferences, shown
 * notifications, started activities, broadcasts or the log file. A TaskStackBuilder shadow records
 * started stacks in a static list that setUp empties. tearDown lets queued work finish before the
 * server stops, so that one test's work cannot leak into the next.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;

import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.titanium.PlotAndroidModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * What the app asks of Plot through PlotAndroidModule, and what Plot hands back: configuration,
 * the app's notification filter, clicks, replies and the debug log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlotAppTest.StartedTaskStacks.class)
public class PlotAppTest {
    /**
     * Robolectric leaves task stacks unrecorded; this keeps the intents of each one started.
     */
    @Implements(TaskStackBuilder.class)
    public static class StartedTaskStacks {
        /**
         * Static because a shadow instance exists per builder, which is why setUp must clear it
         * before every test.
         */
        static final List<Intent[]> started = new ArrayList<>();
        @RealObject
        private TaskStackBuilder builder;

        @Implementation
        protected int startActivities(Bundle options, UserHandle user) {
            // Keeps the intents in the order they were added, so index 0 is the bottom of the
            // stack.
            started.add(builder.getIntents());
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private PlotServerStandIn server;
    private PlotHost host;
    private final PlotAndroidModule plot = new PlotAndroidModule();

    @Before
    public void setUp() throws Exception {
        StartedTaskStacks.started.clear();
        // The tests below expect this resource to lead to three notifications, among them the
        // messages Gate A is open and Your tickets.
        server = PlotServerStandIn.start(app, "src/test/resources/plot-app.json");
        host = new PlotHost();
        // A fix is in place before any test configures the module, so the first cycle has a
        // location to use.
        host.fix(40.0018, -83.0196, 20f);
    }

    @After
    public void tearDown() throws Exception {
        // The queue is settled before the server stops, so requests still in flight are not cut
        // off.
        host.settle();
        server.stop();
    }

    private void configure(String token) {
        Map<String, Object> configuration = new HashMap<>();
        configuration.put("publicToken", token);
        // A cooldown of 0 here is what the first test reads back as 0 cooldown seconds.
        configuration.put("cooldownPeriod", 0);
        configuration.put("enableOnFirstRun", true);
        plot.initPlot(configuration);
    }

    private PreferenceStore preferences() {
        return host.components().getPreferenceStore();
    }

    private int events(String type) {
        int count = 0;
        for (Event event : host.components().getEventStore().getEvents()) {
            // Calls equals on the wanted type, so an event with a null type simply does not count.
            count += type.equals(event.getType()) ? 1 : 0;
        }
        return count;
    }

    /**
     * Taps a shown notification: Android sends its content intent.
     */
    private void click(Notification notification) throws Exception {
        // The saved intent is what the PendingIntent would send, so the click follows the same
        // path as a real tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Needed so that the FilterableNotification extra can be unparcelled on the receiving
        // side.
        tap.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
        host.send(tap);
        // The click is handled on the service's task queue, and once the queue drains the started
        // activity or broadcast can be checked.
        PlotHost.await("the click", () -> host.components().getTaskQueue().isIdle());
    }

    @Test
    public void theModuleConfiguresEnablesAndDisablesPlot() throws Exception {
        configure("app-token");
        // or("") yields an empty token while none is stored, so the condition stays false instead
        // of failing.
        host.awaitDelivering("the stored configuration", () -> preferences().getPublicToken().or("").equals("app-token"));
        assertTrue(plot.isEnabled());
        assertEquals(Boolean.TRUE, preferences().getEnabled().get());
        assertEquals(Integer.valueOf(0), preferences().getCooldownSeconds().get());

        plot.disable();
        // isEnabled changes at once, while the stored flag only follows after the delivered intent
        // is handled, hence the wait.
        assertFalse(plot.isEnabled());
        host.awaitDelivering("Plot disabled", () -> !preferences().getEnabled().get());

        plot.enable();
        host.awaitDelivering("the first sync", () -> server.received().length() >= 1);
        configure("new-token");
        // Needs both a request with the new token in quotes and an idle queue, so the preference
        // read below sees the finished resync.
        host.awaitDelivering("the resync with the new token", () -> {
            String received = server.received().toString();
            return received.contains("\"new-token\"") && host.components().getTaskQueue().isIdle();
        });
        assertEquals("new-token", preferences().getPublicToken().get());
        assertTrue(host.components().getLocationFilter().getNotifications().isEmpty());
    }

    @Test
    public void aDeclaredFilterChoosesWhichNotificationsAreShown() throws Exception {
        // Declares KeepGateB as a service of the app; the checks below show its filter applied to
        // what is shown.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, KeepGateB.class));

        configure("app-token");
        host.awaitDelivering("gate B's own notification", () -> host.shown("Gate B, your way") != null);
        // Gate A, which KeepGateB drops, must be absent, while the tickets notification still
        // appears.
        assertNull(host.shown("Gate A is open"));
        assertNotNull(host.shown("Your tickets"));

        // Its click sends the notification's own intent.
        click(host.shown("Gate B, your way"));
        Intent opened = shadowApp.getNextStartedActivity();
        // The opened activity carries the data URI that KeepGateB put into its content intent.
        assertEquals(Uri.parse("http://connect.example/b"), opened.getData());
    }

    @Test
    public void clicksOpenTheLandingPageOrTellTheAppAndAreCountedOnce() throws Exception {
        configure("app-token");
        host.awaitDelivering("the notifications", () -> host.shown("Gate A is open") != null && host.shown("Your tickets") != null);

        Notification tickets = host.shown("Your tickets");
        click(tickets);
        // A second click on the same notification must not add a second viewed event, as the count
        // of 1 below shows.
        click(tickets);
        // Back leads from the page into the app: the launcher screen is beneath it.
        Intent[] stack = StartedTaskStacks.started.get(0);
        assertEquals("com.norleto.connect.BuckeyesconnectActivity", stack[0].getComponent().getClassName());
        assertEquals(LandingPageActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(Uri.parse("http://connect.example/tickets"), stack[1].getData());
        assertEquals(1, events("notification_viewed"));

        click(host.shown("Gate A is open"));
        Intent told = null;
        // If several broadcasts match, the last one is kept.
        for (Intent broadcast : shadowApp.getBroadcastIntents()) {
            if (broadcast.getAction().endsWith("plot.OpenNotification")) {
                told = broadcast;
            }
        }
        // The broadcast is limited to the app's own package.
        assertEquals(app.getPackageName(), told.getPackage());
        told.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
        assertEquals("gate-a", ((FilterableNotification) told.getParcelableExtra("notification")).getId());
        // The gate A click adds the second viewed event, after the two ticket clicks counted as
        // one.
        assertEquals(2, events("notification_viewed"));
    }

    @Test
    public void theServiceRepliesWithItsNotificationsAndStatus() throws Exception {
        configure("app-token");
        host.awaitDelivering("the loaded notifications", () -> host.components().getLocationFilter().getNotifications().size() == 3);

        // Both requests are sent before the wait, and each names the receiver class its reply must
        // go to.
        for (String request : new String[]{"plot.internal.list_notifications", "plot.internal.get_status"}) {
            Intent ask = host.intent(request);
            ask.putExtra("replyToClass", "com.norleto.connect.PlotReceiver");
            host.send(ask);
        }
        PlotHost.await("the replies", () -> host.components().getTaskQueue().isIdle());
        Map<String, Intent> replies = new HashMap<>();
        for (Intent reply : shadowApp.getBroadcastIntents()) {
            if (!reply.getAction().contains("_response")) {
                continue;
            }
            assertEquals("com.norleto.connect.PlotReceiver", reply.getComponent().getClassName());
            // Strips the package name and the dot after it; for package p, action
            // p.plot.internal.get_status_response becomes plot.internal.get_status_response.
            replies.put(reply.getAction().substring(app.getPackageName().length() + 1), reply);
        }
        Intent list = replies.get("plot.internal.list_notifications_response");
        list.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
        assertEquals(3, list.getParcelableArrayListExtra("notifications").size());
        assertEquals("location_accepted", replies.get("plot.internal.get_status_response").getStringExtra("status"));
    }

    @Test
    public void theDebugLogIsMailedAsTheGzipOfTheDaysLog() throws Exception {
        configure("app-token");
        // The log is named plot_ plus today's date as yyyy-MM-dd plus .log, in the app's external
        // files directory.
        java.io.File day = new java.io.File(app.getExternalFilesDir(null), "plot_"
                + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".log");
        // Waits until the day's file exists and its text contains Received 3 notifications.
        host.awaitDelivering("the day's log", () -> day.exists() && day.length() > 0
                && new String(java.nio.file.Files.readAllBytes(day.toPath()), "UTF-8").contains("Received 3 notifications."));

        plot.mailDebugLog();
        Intent mail = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI for a gzip of the log, which is read back through the
        // content resolver below.
        assertEquals("content://com.norleto.connect.plot.log/gzip/acmedebug.log.gz", stream.toString());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(app.getContentResolver().openInputStream(stream))) {
            in.transferTo(text);
        }
        // The decompressed text must contain the same line as the day's file.
        assertTrue(text.toString("UTF-8").contains("Received 3 notifications."));
    }

    @Test
    public void withoutTheDebugFlagOrALogTheUserIsTold() throws Exception {
        // Nothing is configured in this test, so no log exists and the message concerns the
        // missing file.
        plot.mailDebugLog();
        assertEquals("No log file is available.", ShadowToast.getTextOfLatestToast());

        // Turns off the debug meta-data of the background service in the mutable package info,
        // which the next mailDebugLog call sees.
        for (ServiceInfo service : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).services) {
            if (service.name.equals(PlotBackgroundService.class.getName())) {
                service.metaData.putBoolean("debug", false);
            }
        }
        plot.mailDebugLog();
        assertEquals("This feature is only available when debug set on the PlotBackgroundService.", ShadowToast.getTextOfLatestToast());
    }
}
