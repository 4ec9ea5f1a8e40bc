/*
 * Lets callers set and cancel delayed or repeating work by PendingIntent, with each delay given as
 * a count of seconds.
 */
package com.calravik.retail.android.internal.storage;

import android.app.PendingIntent;

/**
 * Fires a PendingIntent after a number of seconds, once or repeatedly.
 */
public interface AlarmScheduler {
    void scheduleOnce(long seconds, PendingIntent pendingIntent);

    void scheduleRepeating(long seconds, PendingIntent pendingIntent);

    void cancel(PendingIntent pendingIntent);
}
