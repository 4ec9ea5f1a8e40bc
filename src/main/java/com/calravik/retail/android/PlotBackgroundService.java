/*
 * Runs location-based notification monitoring as a started Android service. onStartCommand maps
 * each incoming intent action to handlers, and most of those only enqueue Tasks on the shared task
 * queue from PlotComponents. The queued tasks read and write the enabled flag, cooldown and token
 * in the PreferenceStore, drive the location updater, watchdog and location filter, and answer
 * callers by explicit broadcast. One PendingIntent, identified by request code 0, the
 * location_request action and this class, is created, probed and cancelled by the helper methods.
 * Each command first cancels any pending shutdown, and several paths end in scheduleShutdown,
 * which stops the service 500 ms later if the queue is idle.
 */
package com.calravik.retail.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.PendingIntentFactory;
import com.calravik.retail.android.internal.location.Task;
import com.calravik.retail.android.internal.location.LocationFilter;
import com.calravik.retail.android.internal.util.ActionNames;
import com.calravik.retail.android.internal.util.Continuation;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service driven entirely by intent actions. Almost all work is wrapped in tasks handed
 * to the components' task queue.
 */
public final class PlotBackgroundService extends Service {

    /**
     * Fetched once from PlotComponents in onCreate; every other method uses it without a null
     * check, so it must be set before any command is handled.
     */
    private PlotComponents components;
    /**
     * The service is its own Context, used for action names, logging, broadcasts and building
     * intents.
     */
    private Context context = this;

    /**
     * Handed to the location updater and the watchdog; when invoked, it schedules a shutdown.
     */
    private final Continuation wakeupCallback = new Continuation() {
        @Override
        public final void resume() {
            PlotBackgroundService.this.scheduleShutdown();
        }
    };

    /**
     * The Timer and its single pending shutdown task are written only inside code synchronized on
     * this service.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so every request arrives as a start intent through
        // onStartCommand.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            if (this.components == null) {
                // Built from the application context, so the components are not tied to this
                // service instance.
                this.components = PlotComponents.get(this.context.getApplicationContext());
            }
            // Each time the service is created, the watchdog is scheduled again through the queue.
            this.components.getTaskQueue().enqueue(new Task() {
                @Override
                public final void run() {
                    PlotBackgroundService.this.components.getWatchdogListener().scheduleWatchdog();
                }
            });
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the service keeps running.
            Logger.log(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onCreate", e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.components.getTaskQueue().enqueue(new Task() {
                @Override
                public final void run() {
                    // requestLocation runs whenever the stored value is anything other than a
                    // Present wrapping TRUE.
                    if (!PlotBackgroundService.this.components.getPreferenceStore().getEnabled().equals(new Present<>(Boolean.TRUE))) {
                        PlotBackgroundService.this.requestLocation();
                    }
                }
            });
            super.onDestroy();
        } catch (Exception e) {
            Logger.log(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onDestroy", e);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, final int startId) {
        try {
            // Any incoming command first cancels a pending shutdown, so the service stays up while
            // this command's tasks are queued; paths that finish call scheduleShutdown again.
            TimerTask pendingTask = this.timerTask;
            if (pendingTask != null) {
                pendingTask.cancel();
            }
            // A null intent, as delivered when a START_STICKY service is restarted, gives a null
            // action that matches none of the action strings below.
            final String intentAction = intent != null ? intent.getAction() : null;
            // init_service is handled on its own, and none of the other checks run for it.
            if (ActionNames.getAction(this.context, "plot.internal.init_service").equals(intentAction)) {
                handleInitIntent(intent);
            } else {
                // start_service falls through to the monitoring checks below, so its enable task
                // is queued ahead of startMonitoring's.
                if (ActionNames.getAction(this.context, "plot.internal.start_service").equals(intentAction)) {
                    enableService();
                } else if (ActionNames.getAction(this.context, "plot.internal.stop_service").equals(intentAction)) {
                    // stop_service returns right after queuing the disable work, which skips the
                    // monitoring and reply checks.
                    disableService();
                    return START_STICKY;
                }
                // At most one of these two runs. A watchdog intent only reattaches. Any other
                // action starts monitoring when no location_request PendingIntent exists, or when
                // the action is location_request itself.
                if (ActionNames.getAction(this.context, "plot.internal.watchdog").equals(intentAction)) {
                    reattachListener();
                } else if (!isLocationRequestScheduled() || ActionNames.getAction(this.context, "plot.internal.location_request").equals(intentAction)) {
                    startMonitoring();
                }
                // Both reply actions expect a replyToClass extra naming the receiver class in this
                // app's package.
                if (ActionNames.getAction(this.context, "plot.internal.list_notifications").equals(intentAction)) {
                    replyWithNotifications(intent.getStringExtra("replyToClass"));
                } else if (ActionNames.getAction(this.context, "plot.internal.get_status").equals(intentAction)) {
                    replyWithStatus(intent.getStringExtra("replyToClass"));
                } else {
                    // clicked_notification and ShowNotifications are checked independently of each
                    // other; each queues its handling and then schedules a shutdown.
                    if (ActionNames.getAction(this.context, "plot.internal.clicked_notification").equals(intentAction)) {
                        handleNotificationClick((FilterableNotification) intent.getParcelableExtra("notification"), (PendingIntent) intent.getParcelableExtra("pendingIntent"), intent.getBooleanExtra("landingPage", false));
                        scheduleShutdown();
                    }
                    if ("com.calravik.retail.android.plot.ShowNotifications".equals(intentAction)) {
                        // The class loader is set before the lists are read, so their parcelables
                        // can be unmarshalled as FilterableNotification.
                        intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
                        // Each list is copied into a typed list by casting every element.
                        List<FilterableNotification> arrayList = new ArrayList<>();
                        for (Parcelable parcelable : intent.getParcelableArrayListExtra("filtered_notifications")) {
                            arrayList.add((FilterableNotification) parcelable);
                        }
                        List<FilterableNotification> arrayList2 = new ArrayList<>();
                        for (Parcelable parcelable2 : intent.getParcelableArrayListExtra("all_notifications")) {
                            arrayList2.add((FilterableNotification) parcelable2);
                        }
                        showNotifications(arrayList, arrayList2);
                        scheduleShutdown();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onStartCommand", e);
        }
        // START_STICKY is returned on every path, including after a caught exception, so the
        // platform may recreate the service after killing it.
        return START_STICKY;
    }

    /**
     * After the pending events are sent, the filter and the matcher are reset and monitoring restarts,
     * whether or not the send succeeded.
     */
    private void syncAndRefresh() {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                final LocationFilter manager = PlotBackgroundService.this.components.getLocationFilter();
                manager.sendPendingEvents(new LocationFilter.Listener() {
                    @Override
                    public final void onResult(boolean success) {
                        manager.reset();
                        PlotBackgroundService.this.components.getMatchListener().onReset();
                        PlotBackgroundService.this.startMonitoring();
                    }
                });
            }
        });
    }

    /**
     * Applies an init intent's extras inside one queued task and decides whether monitoring must
     * restart. For the cooldown, a restart is needed only when a stored value exists and the new
     * one is smaller: stored 600 and new 300 restarts, stored 300 and new 600 does not. The new
     * value is stored either way. For the token, a first token restarts, a different token
     * triggers syncAndRefresh and clears any restart the cooldown asked for, and an equal token
     * changes nothing.
     */
    private void handleInitIntent(final Intent intent) {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                PreferenceStore settings = PlotBackgroundService.this.components.getPreferenceStore();
                boolean needsRestart = false;
                // enable_on_first_run is applied only while no enabled flag is stored.
                if (settings.getEnabled().isEmpty() && intent.getBooleanExtra("enable_on_first_run", false)) {
                    settings.setEnabled(true);
                }
                if (intent.hasExtra("cooldown_period")) {
                    if (!(settings.getCooldownSeconds().isEmpty() || settings.getCooldownSeconds().get() <= intent.getIntExtra("cooldown_period", 0))) {
                        needsRestart = true;
                    }
                    settings.setCooldownSeconds(intent.getIntExtra("cooldown_period", 0));
                }
                if (intent.hasExtra("public_token")) {
                    Optional<String> storedToken = settings.getPublicToken();
                    String stringExtra = intent.getStringExtra("public_token");
                    if (storedToken.isEmpty() || !storedToken.get().equals(stringExtra)) {
                        // A first token restarts monitoring; a changed token resynchronises instead
                        if (storedToken.isEmpty()) {
                            needsRestart = true;
                        } else {
                            // Cleared because syncAndRefresh starts monitoring itself once the
                            // pending events have been sent.
                            needsRestart = false;
                            PlotBackgroundService.this.syncAndRefresh();
                        }
                        settings.setPublicToken(stringExtra);
                    }
                }
                if (needsRestart) {
                    PlotBackgroundService.this.startMonitoring();
                }
            }
        });
    }

    private void handleNotificationClick(final FilterableNotification notification, final PendingIntent pendingIntent, final boolean landingPage) {
        (new Object[1])[0] = notification.getId();
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                PlotBackgroundService.this.components.getMatchListener().onNotificationClicked(notification, pendingIntent, landingPage);
            }
        });
    }

    /**
     * Reads the filter's current notifications inside the queued task. It sends them in an
     * explicit broadcast under the list_notifications_response action to replyToClass, resolved
     * against this service's package.
     */
    private void replyWithNotifications(final String replyToClass) {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                ArrayList<FilterableNotification> notifications = PlotBackgroundService.this.components.getLocationFilter().getNotifications();
                Intent intent = new Intent(ActionNames.getAction(PlotBackgroundService.this.context, "plot.internal.list_notifications_response"));
                intent.setComponent(new ComponentName(PlotBackgroundService.this.context, replyToClass));
                intent.putExtra("notifications", notifications);
                PlotBackgroundService.this.context.sendBroadcast(intent);
            }
        });
    }

    private void showNotifications(final List<FilterableNotification> filteredNotifications, final List<FilterableNotification> allNotifications) {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                PlotBackgroundService.this.components.getMatchListener().onNotificationsChanged(filteredNotifications, allNotifications);
            }
        });
    }

    /**
     * Only cancels the location_request PendingIntent through cancelAction; nothing is requested
     * here.
     */
    private void requestLocation() {
        cancelAction(ActionNames.getAction(this.context, "plot.internal.location_request"));
    }

    /**
     * Follows the same reply pattern as replyWithNotifications, carrying the filter's state string
     * in the status extra.
     */
    private void replyWithStatus(final String replyToClass) {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                String status = PlotBackgroundService.this.components.getLocationFilter().getState();
                Intent intent = new Intent(ActionNames.getAction(PlotBackgroundService.this.context, "plot.internal.get_status_response"));
                intent.setComponent(new ComponentName(PlotBackgroundService.this.context, replyToClass));
                intent.putExtra("status", status);
                PlotBackgroundService.this.context.sendBroadcast(intent);
            }
        });
    }

    /**
     * scheduleLocationRequest runs synchronously before the task is queued. The task records a
     * disable_service event only if the flag was true, with unset read as false, so repeated stops
     * log one event. It then clears the flag and flushes pending events before resetTracking.
     */
    private void disableService() {
        scheduleLocationRequest();
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                if (PlotBackgroundService.this.components.getPreferenceStore().getEnabled().or(false)) {
                    Date date = PlotBackgroundService.this.components.getClock().now();
                    PlotBackgroundService.this.components.getEventStore().addEvent(PlotBackgroundService.this.components.getEventTracker().generate(), "disable_service", date);
                }
                Logger.log(PlotBackgroundService.this.context, "Plot/PlotBackgroundService", "Disabling Plot plugin.");
                PlotBackgroundService.this.components.getPreferenceStore().setEnabled(false);
                PlotBackgroundService.this.components.getLocationFilter().sendPendingEvents(new LocationFilter.Listener() {
                    @Override
                    public final void onResult(boolean success) {
                        // Runs whether or not sending the pending events succeeded.
                        PlotBackgroundService.this.resetTracking();
                    }
                });
            }
        });
    }

    /**
     * Looks up the PendingIntent with request code 0 and the same action and component used by
     * isLocationRequestScheduled and scheduleLocationRequest, then cancels it both through the
     * factory and on the PendingIntent itself.
     */
    private void cancelAction(String action) {
        PendingIntentFactory factory = this.components.getPendingIntentFactory();
        // The component makes the intent match the one the alarm was scheduled with.
        PendingIntent pendingIntent = factory.createServiceIntent(0, new Intent(action, null, this.context, PlotBackgroundService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // factory.cancel and cancel run only when a PendingIntent came back.
        if (pendingIntent != null) {
            factory.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Records an enable_service event only on a change from not enabled, with an unset flag read
     * as false, and then stores true; monitoring is started by the caller, not here.
     */
    private void enableService() {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                if (!PlotBackgroundService.this.components.getPreferenceStore().getEnabled().or(false)) {
                    Date date = PlotBackgroundService.this.components.getClock().now();
                    PlotBackgroundService.this.components.getEventStore().addEvent(PlotBackgroundService.this.components.getEventTracker().generate(), "enable_service", date);
                }
                Logger.log(PlotBackgroundService.this.context, "Plot/PlotBackgroundService", "Enabling Plot plugin.");
                PlotBackgroundService.this.components.getPreferenceStore().setEnabled(true);
            }
        });
    }

    /**
     * Counts as scheduled when the factory returns a PendingIntent for FLAG_NO_CREATE, which asks
     * for an existing match without creating one.
     */
    private boolean isLocationRequestScheduled() {
        String action = ActionNames.getAction(this.context, "plot.internal.location_request");
        return this.components.getPendingIntentFactory().createServiceIntent(0, new Intent(action, null, this.context, PlotBackgroundService.class), PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent with a new one; the
     * returned object is not kept, so later code finds it again by lookup.
     */
    private void scheduleLocationRequest() {
        String action = ActionNames.getAction(this.context, "plot.internal.location_request");
        this.components.getPendingIntentFactory().createServiceIntent(0, new Intent(action, null, this.context, PlotBackgroundService.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Reports phone state changes first. If enabled, it requests location updates with
     * wakeupCallback, which schedules a shutdown when the updater invokes it. If the flag is false
     * or unset, it schedules the shutdown at once.
     */
    private void startMonitoring() {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                PlotBackgroundService.this.components.getPhoneStateListener().reportChanges();
                if (PlotBackgroundService.this.components.getPreferenceStore().getEnabled().or(false)) {
                    PlotBackgroundService.this.components.getLocationUpdater().requestUpdates(PlotBackgroundService.this.wakeupCallback);
                } else {
                    PlotBackgroundService.this.scheduleShutdown();
                }
            }
        });
    }

    private void resetTracking() {
        // Cancellation happens immediately; cancelling the watchdog and the shutdown follow in the
        // queued task.
        requestLocation();
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                PlotBackgroundService.this.components.getWatchdogListener().cancelWatchdog();
                PlotBackgroundService.this.scheduleShutdown();
            }
        });
    }

    /**
     * The watchdog checks and restarts location updates only while enabled; otherwise the queued
     * task does nothing.
     */
    private void reattachListener() {
        this.components.getTaskQueue().enqueue(new Task() {
            @Override
            public final void run() {
                if (PlotBackgroundService.this.components.getPreferenceStore().getEnabled().or(false)) {
                    PlotBackgroundService.this.components.getWatchdogListener().checkAndRestartLocation(PlotBackgroundService.this.wakeupCallback);
                }
            }
        });
    }

    // Stops the service shortly afterwards unless the task queue still has work
    private synchronized void scheduleShutdown() {
        TimerTask pendingTask = this.timerTask;
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (PlotBackgroundService.this) {
                    // While the queue still has work, the service stays up; the scheduleShutdown that
                    // follows that work checks again.
                    if (PlotBackgroundService.this.components.getTaskQueue().isIdle()) {
                        PlotBackgroundService.this.stopSelf();
                    }
                    // The timer is torn down after the latest task runs, so the next call creates a
                    // fresh Timer; a shutdown scheduled meanwhile keeps it.
                    if (PlotBackgroundService.this.timerTask == this) {
                        PlotBackgroundService.this.timer.cancel();
                        PlotBackgroundService.this.timer = null;
                        PlotBackgroundService.this.timerTask = null;
                    }
                }
            }
        };
        // One Timer is created lazily and reused while shutdowns keep being rescheduled.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // Each call replaces the previous task, so the stop check happens 500 ms after the latest
        // call: calls at 0 ms and 300 ms give a single check at 800 ms.
        this.timer.schedule(this.timerTask, 500L);
    }
}
