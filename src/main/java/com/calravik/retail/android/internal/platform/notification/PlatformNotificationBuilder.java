/*
 * Wraps the platform Notification.Builder for API 16 and up. The constructor copies settings from
 * a legacy Notification, turning its flag bits into the builder's boolean setters, and takes the
 * remaining content as arguments. Callers then add actions and an expanded style before calling
 * build. Each style method attaches its style directly to the wrapped builder, so this class keeps
 * no style state of its own.
 */
package com.calravik.retail.android.internal.platform.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
class PlatformNotificationBuilder {
    /**
     * Created in the constructor and changed by each later call. build reads whatever state it
     * holds at that moment.
     */
    private Notification.Builder builder;

    public PlatformNotificationBuilder( Context context,
                                        Notification originalNotification,
                                        CharSequence title,
                                        CharSequence text,
                                        CharSequence contentInfo,
                                        RemoteViews contentView,
                                        int number,
                                        PendingIntent contentIntent,
                                        PendingIntent fullScreenIntent,
                                        Bitmap largeIcon,
                                        int progressMax,
                                        int progress,
                                        boolean indeterminate,
                                        boolean usesChronometer,
                                        int priority,
                                        CharSequence subText
                                        ) {
        // Flag bits become booleans: a Notification with FLAG_ONGOING_EVENT | FLAG_AUTO_CANCEL
        // gives ongoing and auto-cancel true and only-alert-once false. FLAG_HIGH_PRIORITY decides
        // whether the full-screen intent is marked high priority. Progress, priority, chronometer,
        // title, text and sub-text come from the arguments rather than from the legacy object.
        builder = new Notification.Builder( context )
                .setWhen(originalNotification.when)
                .setSmallIcon(originalNotification.icon, originalNotification.iconLevel)
                .setContent(originalNotification.contentView)
                .setTicker(originalNotification.tickerText, contentView)
                .setSound(originalNotification.sound, originalNotification.audioStreamType)
                .setVibrate(originalNotification.vibrate)
                .setLights(originalNotification.ledARGB, originalNotification.ledOnMS, originalNotification.ledOffMS)
                .setOngoing((originalNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((originalNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((originalNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(originalNotification.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(originalNotification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (originalNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setUsesChronometer(usesChronometer)
                .setPriority(priority)
                .setProgress(progressMax, progress, indeterminate);
    }

    public final Notification build() {
        return builder.build();
    }

    public final void addAction( int icon, CharSequence title, PendingIntent actionIntent )
    {
        // Action buttons appear in the order of these calls.
        this.builder.addAction(icon, title, actionIntent);
    }

    public final void setBigPicture(
            CharSequence title,
            boolean hasSummary,
            CharSequence summary,
            Bitmap bigPicture ) {
        // Constructing the style with the builder attaches it, so the local variable is not needed
        // afterwards. The builder holds one style, so a later style call replaces this one.
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
                .setBigContentTitle(title)
                .bigPicture( bigPicture );

        // The summary line is set only when hasSummary is true, and it is set even if summary is
        // null.
        if ( hasSummary ) {
            style.setSummaryText( summary );
        }
    }

    public final void setBigText(
            CharSequence title,
            boolean hasSummary,
            CharSequence summary,
            CharSequence bigText
    ) {
        // This style is attached to the wrapped builder the same way as the big picture style, and
        // it replaces any style set before.
        Notification.BigTextStyle style = new Notification.BigTextStyle( builder )
                .setBigContentTitle(title)
                .bigText(bigText);

        if (hasSummary) {
            style.setSummaryText(summary);
        }
    }

    public final void setInbox(
            CharSequence title,
            boolean hasSummary,
            CharSequence summary,
            ArrayList<CharSequence> lines
    ) {
        // The title and summary follow the same rules as the other two styles.
        Notification.InboxStyle style = new Notification.InboxStyle( builder )
                .setBigContentTitle( title );

        if ( hasSummary )
        {
            style.setSummaryText( summary );
        }

        // Lines are added in list order, and lines must not be null because the for-each would
        // throw.
        for (CharSequence line: lines)
        {
            style.addLine(line);
        }
    }
}
