package com.calravik.retail.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;

import com.calravik.retail.android.internal.storage.j;
import com.calravik.retail.android.internal.storage.q;
import com.calravik.retail.android.internal.location.k;
import com.calravik.retail.android.internal.location.p;
import com.calravik.retail.android.internal.d.g;
import com.calravik.retail.android.internal.d.i;
import com.calravik.retail.android.internal.d.l;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service driven entirely by intent actions. Almost all work is wrapped in k tasks handed
 * to components.b().
 */
public final class PlotBackgroundService extends Service {

    /**
     * Set in onCreate; every handler below dereferences it without a null check.
     */
    private a components;
    private Context context = this;

    /**
     * Handed to e().a and j().a; when invoked, it schedules a shutdown.
     */
    private final com.calravik.retail.android.internal.d.b wakeupCallback = new com.calravik.retail.android.internal.d.b() {
        @Override
        public final void a() {
            PlotBackgroundService.this.scheduleShutdown();
        }
    };

    /**
     * Created lazily and set back to null after each shutdown task fires.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is reached only through start intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            // Built from the application context rather than the service, and only when not
            // already set.
            if (this.components == null) {
                this.components = d.a(this.context.getApplicationContext());
            }
            (new Object[1])[0] = Build.VERSION.SDK_INT;
            this.components.b().a(new k() {
                @Override
                public final void a() {
                    PlotBackgroundService.this.components.j().a();
                }
            });
        } catch (Exception e) {
            // Failures are handed to g.a and not rethrown, so the service keeps running.
            g.a(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onCreate", e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.components.b().a(new k() {
                @Override
                public final void a() {
                    // requestLocation runs whenever the stored value is anything other than an l
                    // wrapping TRUE.
                    if (!PlotBackgroundService.this.components.k().a().equals(new l<>(Boolean.TRUE))) {
                        PlotBackgroundService.this.requestLocation();
                    }
                }
            });
            super.onDestroy();
        } catch (Exception e) {
            g.a(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onDestroy", e);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, final int startId) {
        try {
            // Any incoming command cancels a pending shutdown; the service then stays up until a
            // later scheduleShutdown.
            TimerTask pendingTask = this.timerTask;
            if (pendingTask != null) {
                pendingTask.cancel();
            }
            // A sticky restart delivers a null intent. A null action matches none of the actions
            // below and only reaches the monitoring check.
            final String intentAction = intent != null ? intent.getAction() : null;
            (new Object[1])[0] = intentAction;
            // The init action is handled exclusively; none of the branches below run for it.
            if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.init_service").equals(intentAction)) {
                handleInitIntent(intent);
            } else {
                if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.start_service").equals(intentAction)) {
                    enableService();
                } else if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.stop_service").equals(intentAction)) {
                    disableService();
                    // Stop ends processing here, so no monitoring or reply branch runs after it.
                    return 1;
                }
                // The watchdog action reattaches the listener instead of starting monitoring.
                if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.watchdog").equals(intentAction)) {
                    reattachListener();
                } else if (!isLocationRequestScheduled() || com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.location_request").equals(intentAction)) {
                    startMonitoring();
                }
                if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.list_notifications").equals(intentAction)) {
                    replyWithNotifications(intent.getStringExtra("replyToClass"));
                } else if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.get_status").equals(intentAction)) {
                    replyWithStatus(intent.getStringExtra("replyToClass"));
                } else {
                    if (com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.clicked_notification").equals(intentAction)) {
                        // If the notification extra is missing, this throws and is caught below,
                        // and scheduleShutdown is skipped.
                        handleNotificationClick((FilterableNotification) intent.getParcelableExtra("notification"), (PendingIntent) intent.getParcelableExtra("pendingIntent"), intent.getBooleanExtra("landingPage", false));
                        scheduleShutdown();
                    }
                    if ("com.calravik.retail.android.plot.ShowNotifications".equals(intentAction)) {
                        // The class loader must be set before the parcelable lists are read, so
                        // that FilterableNotification can be unmarshalled.
                        intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
                        List<FilterableNotification> arrayList = new ArrayList<>();
                        // If this extra is absent, the loop throws and the catch below takes over.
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
            g.a(this.context, "Plot/PlotBackgroundService", "Unhandled exception in onStartCommand", e);
        }
        // 1 == START_STICKY
        return 1;
    }

    /**
     * After g().b reports back, c(), f().a() and startMonitoring run whether or not it succeeded.
     */
    private void syncAndRefresh() {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                final p manager = PlotBackgroundService.this.components.g();
                manager.b(new p.a() {
                    @Override
                    public final void a(boolean success) {
                        manager.c();
                        PlotBackgroundService.this.components.f().a();
                        PlotBackgroundService.this.startMonitoring();
                    }
                });
            }
        });
    }

    private void handleInitIntent(final Intent intent) {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                j settings = PlotBackgroundService.this.components.k();
                boolean needsRestart = false;
                // enable_on_first_run is applied only while settings.a().b() holds.
                if (settings.a().b() && intent.getBooleanExtra("enable_on_first_run", false)) {
                    settings.a(true);
                }
                // The cooldown must be checked before the token, because the token branch can
                // clear needsRestart.
                if (intent.hasExtra("cooldown_period")) {
                    // A restart is needed only when a stored cooldown exceeds the new one. For
                    // example, stored 600 and new 300 restarts; stored 300 and new 600 does not.
                    if (!(settings.s().b() || ((Integer) settings.s().a()).intValue() <= intent.getIntExtra("cooldown_period", 0))) {
                        needsRestart = true;
                    }
                    settings.c(intent.getIntExtra("cooldown_period", 0));
                }
                if (intent.hasExtra("public_token")) {
                    i<String> storedToken = settings.c();
                    String stringExtra = intent.getStringExtra("public_token");
                    if (storedToken.b() || !storedToken.a().equals(stringExtra)) {
                        // A first token restarts monitoring; a changed token resynchronises instead
                        if (storedToken.b()) {
                            needsRestart = true;
                        } else {
                            // Cleared because syncAndRefresh already calls startMonitoring itself.
                            needsRestart = false;
                            PlotBackgroundService.this.syncAndRefresh();
                        }
                        settings.b(stringExtra);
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
        this.components.b().a(new k() {
            @Override
            public final void a() {
                PlotBackgroundService.this.components.f().a(notification, pendingIntent, landingPage);
            }
        });
    }

    private void replyWithNotifications(final String replyToClass) {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                ArrayList<FilterableNotification> notifications = PlotBackgroundService.this.components.g().a();
                Intent intent = new Intent(com.calravik.retail.android.internal.d.k.a(PlotBackgroundService.this.context, "plot.internal.list_notifications_response"));
                // The explicit component restricts the broadcast to replyToClass in this app's
                // package.
                intent.setComponent(new ComponentName(PlotBackgroundService.this.context, replyToClass));
                intent.putExtra("notifications", notifications);
                PlotBackgroundService.this.context.sendBroadcast(intent);
            }
        });
    }

    private void showNotifications(final List<FilterableNotification> filteredNotifications, final List<FilterableNotification> allNotifications) {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                PlotBackgroundService.this.components.f().a(filteredNotifications, allNotifications);
            }
        });
    }

    private void requestLocation() {
        // This only cancels the pending location_request intent; nothing is scheduled here.
        cancelAction(com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.location_request"));
    }

    private void replyWithStatus(final String replyToClass) {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                String status = PlotBackgroundService.this.components.g().b();
                Intent intent = new Intent(com.calravik.retail.android.internal.d.k.a(PlotBackgroundService.this.context, "plot.internal.get_status_response"));
                intent.setComponent(new ComponentName(PlotBackgroundService.this.context, replyToClass));
                intent.putExtra("status", status);
                PlotBackgroundService.this.context.sendBroadcast(intent);
            }
        });
    }

    private void disableService() {
        // Runs immediately on the calling thread, before the queued task.
        scheduleLocationRequest();
        this.components.b().a(new k() {
            @Override
            public final void a() {
                // The disable event is recorded only on a transition from enabled; an unset flag
                // counts as false.
                if (((Boolean) PlotBackgroundService.this.components.k().a().a(Boolean.valueOf(false))).booleanValue()) {
                    Date date = PlotBackgroundService.this.components.a().a();
                    PlotBackgroundService.this.components.c().a(PlotBackgroundService.this.components.i().a(), "disable_service", date);
                }
                g.a(PlotBackgroundService.this.context, "Plot/PlotBackgroundService", "Disabling Plot plugin.");
                PlotBackgroundService.this.components.k().a(false);
                PlotBackgroundService.this.components.g().b(new p.a() {
                    @Override
                    public final void a(boolean success) {
                        // Runs whether or not g().b succeeded.
                        PlotBackgroundService.this.resetTracking();
                    }
                });
            }
        });
    }

    private void cancelAction(String action) {
        q factory = this.components.d();
        // 134217728 == PendingIntent.FLAG_UPDATE_CURRENT
        PendingIntent pendingIntent = factory.a(0, new Intent(action), 134217728);
        // factory.a and cancel run only when a PendingIntent came back.
        if (pendingIntent != null) {
            factory.a(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private void enableService() {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                // The enable event is recorded only when the flag was not already true.
                if (!((Boolean) PlotBackgroundService.this.components.k().a().a(Boolean.valueOf(false))).booleanValue()) {
                    Date date = PlotBackgroundService.this.components.a().a();
                    PlotBackgroundService.this.components.c().a(PlotBackgroundService.this.components.i().a(), "enable_service", date);
                }
                g.a(PlotBackgroundService.this.context, "Plot/PlotBackgroundService", "Enabling Plot plugin.");
                PlotBackgroundService.this.components.k().a(true);
            }
        });
    }

    /**
     * A non-null result counts as scheduled. The request code 0, the action and the component must
     * match scheduleLocationRequest exactly.
     */
    private boolean isLocationRequestScheduled() {
        String action = com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.location_request");
        // 536870912 == PendingIntent.FLAG_NO_CREATE
        return this.components.d().a(0, new Intent(action, null, this.context, PlotBackgroundService.class), 536870912) != null;
    }

    private void scheduleLocationRequest() {
        String action = com.calravik.retail.android.internal.d.k.a(this.context, "plot.internal.location_request");
        // 268435456 == PendingIntent.FLAG_CANCEL_CURRENT
        this.components.d().a(0, new Intent(action, null, this.context, PlotBackgroundService.class), 268435456);
    }

    private void startMonitoring() {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                // Called on every start, even when the plugin is disabled.
                PlotBackgroundService.this.components.h().a();
                if (((Boolean) PlotBackgroundService.this.components.k().a().a(Boolean.valueOf(false))).booleanValue()) {
                    PlotBackgroundService.this.components.e().a(PlotBackgroundService.this.wakeupCallback);
                } else {
                    PlotBackgroundService.this.scheduleShutdown();
                }
            }
        });
    }

    private void resetTracking() {
        // Cancellation happens immediately; the j().b() reset and the shutdown follow in the
        // queued task.
        requestLocation();
        this.components.b().a(new k() {
            @Override
            public final void a() {
                PlotBackgroundService.this.components.j().b();
                PlotBackgroundService.this.scheduleShutdown();
            }
        });
    }

    private void reattachListener() {
        this.components.b().a(new k() {
            @Override
            public final void a() {
                // Reattaches only while the stored flag is true, which defaults to false.
                if (((Boolean) PlotBackgroundService.this.components.k().a().a(Boolean.valueOf(false))).booleanValue()) {
                    PlotBackgroundService.this.components.j().a(PlotBackgroundService.this.wakeupCallback);
                }
            }
        });
    }

    // Stops the service shortly afterwards unless the task queue still has work
    private void scheduleShutdown() {
        // Only the most recent request counts: each call pushes the stop back to 500 ms after
        // itself.
        TimerTask pendingTask = this.timerTask;
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // When b().a() returns true, the service stays up and nothing here checks again
                // later.
                if (!PlotBackgroundService.this.components.b().a()) {
                    PlotBackgroundService.this.stopSelf();
                }
                // The timer is torn down after every run, so the next call creates a fresh Timer.
                PlotBackgroundService.this.timer.cancel();
                PlotBackgroundService.this.timer = null;
                PlotBackgroundService.this.timerTask = null;
            }
        };
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.timer.schedule(this.timerTask, 500L);
    }
}
