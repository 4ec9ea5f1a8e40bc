/*
 * Adapts the Android platform to the storage layer's PendingIntentFactory: it makes pending
 * intents that start a service, and it cancels alarms set with such an intent, using the context
 * given at construction.
 */
package com.calravik.retail.android.internal.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.storage.PendingIntentFactory;

public final class AlarmPendingIntents implements PendingIntentFactory {
    private final Context context;

    public AlarmPendingIntents(Context context) {
        this.context = context;
    }

    @Override
    public final PendingIntent createServiceIntent(int requestCode, Intent intent, int flags)
    {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    @Override
    public final void cancel(PendingIntent pendingIntent)
    {
        // The alarm service is looked up on each call, and cancel removes any alarm whose intent
        // matches this one.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
