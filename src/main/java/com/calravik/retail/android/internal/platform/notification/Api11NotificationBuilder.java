/*
 * Turns a legacy Notification plus separate content values into a platform Notification using
 * Honeycomb-level APIs. createBuilder does the copying and is shared with
 * Api14NotificationBuilder, which adds a progress bar; buildNotification only finishes the
 * builder.
 */
package com.calravik.retail.android.internal.platform.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds notifications on Honeycomb: the platform builder, filled from a pre-filled legacy
 * Notification as PlatformNotificationBuilder does, without priority, styles or actions.
 */
@SuppressWarnings("deprecation")
class Api11NotificationBuilder {

    /**
     * Fields come from n, with flag bits tested one by one: FLAG_ONGOING_EVENT,
     * FLAG_ONLY_ALERT_ONCE and FLAG_AUTO_CANCEL set the matching booleans, and FLAG_HIGH_PRIORITY
     * marks the full-screen intent as high priority. The content layout is n.contentView, while
     * the contentView argument serves only as the ticker's view.
     */
    static Notification.Builder createBuilder(Context context, Notification n, CharSequence title,
            CharSequence text, CharSequence contentInfo, RemoteViews contentView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        return new Notification.Builder(context)
                .setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, contentView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number);
    }

    static Notification buildNotification(Context context, Notification n, CharSequence title,
            CharSequence text, CharSequence contentInfo, RemoteViews contentView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        // getNotification is the builder's older finishing call, available at this API level, and
        // is what the class-level deprecation suppression covers.
        return createBuilder(context, n, title, text, contentInfo, contentView, number, contentIntent,
                fullScreenIntent, largeIcon).getNotification();
    }
}
