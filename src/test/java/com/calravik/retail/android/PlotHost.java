/*
 * Test helper that owns one created PlotBackgroundService and feeds it start intents with rising
 * start ids, as the system would. Robolectric only records the services an app starts, so
 * deliverStartedServices drains that record and sends each intent either to this service or to a
 * new instance of its class. Location is set through the shadow LocationManager. await polls a
 * condition while idling the main looper, so main-thread work posted by the service runs between
 * checks. Preferences, events and the task queue are read through PlotComponents for the same
 * context.
 */
package com.calravik.retail.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calravik.retail.android.internal.util.ActionNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Drives PlotBackgroundService as Android would: intents to one running service, and location
 * fixes through the LocationManager.
 */
final class PlotHost {
    final Context context = RuntimeEnvironment.getApplication();
    final PlotBackgroundService service = Robolectric.buildService(PlotBackgroundService.class).create().get();
    /**
     * Incremented before each delivery, so the first start id is 1.
     */
    private int startId;

    Intent intent(String name) {
        // The action name comes from ActionNames for this context, and the explicit class sends
        // the intent to the service.
        return new Intent(ActionNames.getAction(context, name), null, context, PlotBackgroundService.class);
    }

    void send(Intent intent) {
        service.onStartCommand(intent, 0, ++startId);
    }

    void send(String name) {
        send(intent(name));
    }

    PlotComponents components() {
        return PlotComponents.get(context);
    }

    /**
     * Hands the location manager a fresh fix, or with latitude NaN turns the providers off.
     */
    void fix(double latitude, double longitude, float accuracy) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A NaN latitude turns all three providers off and skips the fix.
        boolean on = !Double.isNaN(latitude);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, on);
        }
        if (on) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(accuracy);
            // Stamped with the current time, so the fix is fresh when it arrives.
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /**
     * Starts the services the app asked for, as Android would: intents for PlotBackgroundService go
     * to the running one, others to a new instance of their class.
     */
    void deliverStartedServices() throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf((android.app.Application) context);
        // Loops until the record is empty, so services started during delivery are handled in the
        // same call.
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            if (next.getComponent().getClassName().equals(PlotBackgroundService.class.getName())) {
                send(next);
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type =
                        (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
                // Other service classes get a new instance each time, created with the intent and
                // started with start id 1.
                Robolectric.buildService(type, next).create().get().onStartCommand(next, 0, 1);
            }
        }
    }

    /**
     * As await, delivering the started services meanwhile.
     */
    void awaitDelivering(String what, Callable<Boolean> condition) throws Exception {
        await(what, () -> {
            // Delivery runs before every check, so intents started by earlier work reach the
            // service while the test waits.
            deliverStartedServices();
            return condition.call();
        });
    }

    /**
     * The shown notification with this message, or null.
     */
    android.app.Notification shown(String message) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so such a notification only matches
            // the message "null".
            if (message.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                // When several notifications share a message, the first one listed is returned.
                return n;
            }
        }
        return null;
    }

    /**
     * The messages of the notifications shown so far, in alphabetical order.
     */
    java.util.List<String> shownMessages() {
        java.util.List<String> messages = new java.util.ArrayList<>();
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            messages.add(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        // Sorting makes the result independent of posting order.
        java.util.Collections.sort(messages);
        return messages;
    }

    /**
     * Runs one location request and waits until the next one is scheduled.
     */
    void cycle() throws Exception {
        // or(0L) treats a missing time as 0, so even a first cycle counts as newer.
        long before = components().getPreferenceStore().getLastLocationTime().or(0L);
        // Two milliseconds let the time stored by the new cycle exceed before.
        Thread.sleep(2);
        send("plot.internal.location_request");
        await("a location cycle", () -> components().getPreferenceStore().getLastLocationTime().or(0L) > before
                && components().getTaskQueue().isIdle());
    }

    /**
     * Lets work in flight finish, so that nothing of a test reaches the next one.
     */
    void settle() throws Exception {
        // The pause gives work that has not yet reached the queue time to get there before
        // idleness is checked.
        Thread.sleep(200);
        await("the queue to be idle", () -> components().getTaskQueue().isIdle());
    }

    /**
     * Waits up to 20 seconds for the condition, letting the main looper run meanwhile.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // 20000 ms, and with 50 ms between checks that is about 400 polls before timing out.
        long deadline = System.currentTimeMillis() + 20000;
        // Idling before the first check runs main-thread work already posted.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs work posted while the final check ran.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
