/*
 * Schedules one-shot and repeating wakeup alarms for a pending intent, and cancels them again.
 * Delays are given in seconds and counted from the clock's elapsed-realtime reading, which keeps
 * running in deep sleep and ignores wall-clock changes.
 */
package com.calravik.retail.android.internal.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.calravik.retail.android.internal.storage.AlarmScheduler;
import com.calravik.retail.android.internal.storage.Clock;

public final class AlarmTimer implements AlarmScheduler
{
    private final AlarmManager alarmManager;
    private final Clock clock;

    public AlarmTimer(AlarmManager alarmManager, Clock clock)
    {
        this.alarmManager = alarmManager;
        this.clock = clock;
    }

    @Override
    public final void scheduleOnce(long seconds, PendingIntent pendingIntent)
    {
        // Seconds become milliseconds: a delay of 30 seconds at an elapsed time of 5000 ms fires
        // at 35000. Setting again with the same intent replaces the earlier alarm.
        long fireTime = clock.elapsedRealtimeMillis() + 1000 * seconds;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, fireTime, pendingIntent);
    }

    @Override
    public final void cancel(PendingIntent pendingIntent)
    {
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public final void scheduleRepeating(long seconds, PendingIntent pendingIntent)
    {
        // The first firing comes one full interval from now and then repeats every interval;
        // inexact timing lets the system batch it with other alarms.
        long firstFireTime = clock.elapsedRealtimeMillis() + seconds * 1000;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstFireTime, seconds * 1000, pendingIntent);
    }
}
