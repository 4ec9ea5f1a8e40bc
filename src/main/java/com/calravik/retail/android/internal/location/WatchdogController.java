/*
 * Keeps location updates alive. scheduleWatchdog sets a repeating alarm, with an interval of 900
 * seconds, for a PendingIntent that targets PlotBackgroundService with the watchdog action.
 * checkAndRestartLocation forces new location requests when the stored enabled flag is true and
 * the last stored location time is more than 15 minutes old. cancelWatchdog cancels both the
 * PendingIntent and the alarm. All three build the same intent and change only the creation flag,
 * so a lookup finds the one that was scheduled.
 */
package com.calravik.retail.android.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.storage.AlarmScheduler;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.PendingIntentFactory;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.util.ActionNames;
import com.calravik.retail.android.internal.util.Continuation;
import com.calravik.retail.android.internal.util.Logger;

import java.util.Calendar;

public final class WatchdogController implements WatchdogListener
{
    private final Clock clock;
    private final PreferenceStore preferences;
    private final PendingIntentFactory pendingIntentFactory;
    private final AlarmScheduler alarmScheduler;
    private final LocationUpdater locationUpdater;
    private final Context context;

    private final int restartIntervalSeconds;
    private final int checkIntervalSeconds;

    public WatchdogController(Clock clock, PreferenceStore preferences,
                              final PendingIntentFactory pendingIntentFactory,
                              AlarmScheduler alarmScheduler,
                              LocationUpdater locationUpdater, Context context)
    {
        this.clock = clock;
        this.preferences = preferences;
        this.pendingIntentFactory = pendingIntentFactory;
        this.alarmScheduler = alarmScheduler;
        this.locationUpdater = locationUpdater;
        this.context = context;

        // 15 minutes
        this.restartIntervalSeconds = 15 * 60;
        this.checkIntervalSeconds = 15 * 60;
    }

    /**
     * With optional true, FLAG_NO_CREATE only looks up an existing PendingIntent; otherwise
     * FLAG_UPDATE_CURRENT creates or updates it. The fixed request code and action make every call
     * refer to the same PendingIntent.
     */
    private PendingIntent createWatchdogIntent(boolean optional)
    {
        int mode = optional ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT;

        final String action = ActionNames.getAction(this.context, "plot.internal.watchdog");
        final Intent intent = new Intent(action, null, this.context, PlotBackgroundService.class);

        return this.pendingIntentFactory.createServiceIntent(42, intent, mode);
    }

    /**
     * A null result from the no-create lookup is taken to mean that no watchdog alarm exists.
     */
    private boolean isWatchdogScheduled() {
        return this.createWatchdogIntent(true) != null;
    }

    @Override
    public final void scheduleWatchdog()
    {
        // Skipping when an alarm already exists keeps repeated calls from resetting the repeating
        // alarm.
        if (!this.isWatchdogScheduled()) {
            final PendingIntent intent = this.createWatchdogIntent(false);
            this.alarmScheduler.scheduleRepeating(this.checkIntervalSeconds, intent);
        }
    }

    @Override
    public final void checkAndRestartLocation(Continuation c)
    {
        // Runs only when the stored enabled flag is present and true; an absent flag becomes false
        // and skips the check. When the check is skipped, c is not used.
        if(!Boolean.FALSE.equals(this.preferences.getEnabled().or(false)))
        {
            final Calendar calendar = this.clock.utcCalendar();
            final long now = calendar.getTimeInMillis();
            calendar.add(Calendar.SECOND, this.restartIntervalSeconds * -1);
            long lastUpdate = this.preferences.getLastLocationTime().or(0L);

            // Example: at 12:20 with the last location at 12:00, the cutoff is 12:05, so updates
            // restart and 1200 seconds is logged. A missing time counts as 0, which always
            // restarts.
            if (lastUpdate < calendar.getTimeInMillis())
            {
                Logger.logWarning(this.context, "Plot/BasicWatchdogService",
                        "Watchdog restarted location updates since last update was %d seconds ago.",
                        Math.round((now - lastUpdate) / 1000L));
                this.locationUpdater.requestUpdatesWithForce(c, true);
            }
        }
    }

    @Override
    public final void cancelWatchdog()
    {
        // Created rather than only looked up, so there is a PendingIntent to cancel even when none
        // was scheduled.
        final PendingIntent intent = this.createWatchdogIntent(false);
        intent.cancel();
        this.alarmScheduler.cancel(intent);
    }
}
