/*
 * Adds a progress bar for Ice Cream Sandwich-level APIs, taking every other field from
 * Api11NotificationBuilder.createBuilder.
 */
package com.calravik.retail.android.internal.platform.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds notifications on Ice Cream Sandwich: as on Honeycomb, plus the progress bar.
 */
@SuppressWarnings("deprecation")
class Api14NotificationBuilder {

    static Notification buildNotification(Context context, Notification n, CharSequence title,
            CharSequence text, CharSequence contentInfo, RemoteViews contentView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
            int progressMax, int progress, boolean indeterminate) {
        // Reusing createBuilder keeps all other fields identical to the Honeycomb path; only
        // setProgress is added before building.
        return Api11NotificationBuilder.createBuilder(context, n, title, text, contentInfo, contentView,
                number, contentIntent, fullScreenIntent, largeIcon)
                .setProgress(progressMax, progress, indeterminate)
                .getNotification();
    }
}
