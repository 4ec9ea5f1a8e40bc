/*
 * Puts creating service PendingIntents from a request code, intent and flags, and cancelling them,
 * behind one replaceable interface.
 */
package com.calravik.retail.android.internal.storage;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Creates service PendingIntents and cancels the alarms set with them.
 */
public interface PendingIntentFactory {
    PendingIntent createServiceIntent(int requestCode, Intent intent, int flags);

    void cancel(PendingIntent pendingIntent);
}
