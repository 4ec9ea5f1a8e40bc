/*
 * Builds system notifications for every platform level through one builder API. Callers fill a
 * Builder with title, text, icon, intents, defaults and an optional Style. build then passes the
 * builder to a notifier that the static initializer picks once from the running SDK level. The API
 * 16 notifier forwards all fields, plus actions and a big text, inbox or big picture style, to
 * PlatformNotificationBuilder. The older notifiers hand the fields to level-specific helpers or
 * fill the legacy Notification directly. A Builder and its Style refer to each other, and setting
 * either side links both.
 */
package com.calravik.retail.android.internal.platform.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

@SuppressWarnings({ "SameParameterValue", "WeakerAccess" })
public class Notifications {

    // Fields for one action button. The API 16 notifier reads these in the order of the builder's
    // action list.
    public static class Action {
        public PendingIntent actionIntent;
        public int icon;
        public CharSequence title;
    }

    // Lines for the expanded inbox layout. The list starts empty, and the API 16 path adds the
    // lines in order.
    public static class InboxStyle extends Style {
        ArrayList<CharSequence> lines = new ArrayList<>();
    }

    public static class BigPictureStyle extends Style {
        Bitmap bigPicture;
    }

    public static class BigTextStyle extends Style {
        CharSequence text;

        /**
         * Marks the style as having a summary but clears its text, so the API 16 path sets a null
         * summary text.
         */
        public final BigTextStyle enableSummary() {
            summaryText = null;
            hasSummary = true;

            return this;
        }

        public final BigTextStyle setText( CharSequence text ) {
            this.text = text;

            return this;
        }
    }

    // Holds the fields shared by the expanded layouts. hasSummary alone decides whether
    // summaryText is applied, whatever its value.
    public abstract static class Style {
        CharSequence contentTitle;
        boolean hasSummary = false;
        CharSequence summaryText;
        Builder mBuilder;

        /**
         * Links this style to a builder and the builder back to it. The identity check ends the
         * mutual calls: each side sets its field, calls the other, finds it already pointing back
         * and stops.
         */
        public final void setBuilder( Builder builder ) {
            if ( mBuilder != builder ) {
                mBuilder = builder;
                if ( mBuilder != null ) {
                    mBuilder.setStyle( this );
                }
            }

        }
    }

    @SuppressWarnings("DeprecatedUsage") public static class Builder {
        /**
         * Stays zero unless set. A value above zero adds the high-priority flag on the legacy
         * path, and API 16 passes it straight through as the priority.
         */
        int priority;
        interface Notifier {
            Notification buildNotification(Builder builder);
        }

        static class LegacyNotifier implements Notifier {

            @Override
            public final Notification buildNotification(Builder builder) {
                // Fills the builder's own Notification and returns that same object, so the icon,
                // flags and defaults set earlier stay on it.
                Notification notification = builder.notification;
                notification.setLatestEventInfo( builder.context, builder.title, builder.text, builder.contentIntent );

                if ( builder.priority > 0 ) {
                    notification.flags |= Notification.FLAG_HIGH_PRIORITY;
                }

                return notification;
            }
        }

        static class Api11Notifier implements Notifier {
            @Override
            public final Notification buildNotification(Builder builder) {
                return Api11NotificationBuilder.buildNotification(
                        builder.context,
                        builder.notification,
                        builder.title,
                        builder.text,
                        builder.contentInfo,
                        builder.contentView,
                        builder.number,
                        builder.contentIntent,
                        builder.fullScreenIntent,
                        builder.largeIcon );
            }
        }

        static class Api14Notifier implements Notifier {
            @Override
            public final Notification buildNotification(Builder builder) {
                return Api14NotificationBuilder.buildNotification(
                        builder.context,
                        builder.notification,
                        builder.title,
                        builder.text,
                        builder.contentInfo,
                        builder.contentView,
                        builder.number,
                        builder.contentIntent,
                        builder.fullScreenIntent,
                        builder.largeIcon,
                        builder.progressMax,
                        builder.progress,
                        builder.indeterminate );
            }
        }

        static class Api16Notifier implements Notifier {
            @Override
            public final Notification buildNotification(Builder builder) {
                // Fields kept only on the legacy Notification, such as icon, flags, defaults and
                // sound, are read from builder.notification by PlatformNotificationBuilder.
                PlatformNotificationBuilder platformBuilder = new PlatformNotificationBuilder(
                builder.context,
                builder.notification ,
                builder.title,
                builder.text,
                builder.contentInfo,
                builder.contentView,
                builder.number,
                builder.contentIntent,
                builder.fullScreenIntent,
                builder.largeIcon,
                builder.progressMax,
                builder.progress,
                builder.indeterminate,
                builder.usesChronometer,
                builder.priority,
                builder.subText
            );

                for ( Action action: builder.actions )
                {
                    platformBuilder.addAction( action.icon, action.title, action.actionIntent );
                }

                // A null style, or a Style subclass other than these three, leaves the standard
                // layout.
                if (builder.style != null) {
                    if (builder.style instanceof BigTextStyle) {
                        BigTextStyle temp = (BigTextStyle) builder.style;
                        platformBuilder.setBigText( temp.contentTitle, temp.hasSummary, temp.summaryText, temp.text );
                    }
                    else if (builder.style instanceof InboxStyle) {
                        InboxStyle temp = (InboxStyle) builder.style;
                        platformBuilder.setInbox( temp.contentTitle, temp.hasSummary, temp.summaryText, temp.lines );
                    }
                    else if (builder.style instanceof BigPictureStyle) {
                        BigPictureStyle temp = (BigPictureStyle) builder.style;
                        platformBuilder.setBigPicture( temp.contentTitle, temp.hasSummary, temp.summaryText, temp.bigPicture );
                    }
                }

                // Actions and style are applied before this call because the platform builder
                // reads its state at build time.
                return platformBuilder.build();
            }
        }

        ArrayList<Action> actions;
        Context context;

        Notification notification;

        int progressMax;
        int progress;
        boolean indeterminate;

        CharSequence text;

        CharSequence title;

        Bitmap largeIcon;

        CharSequence contentInfo;

        RemoteViews contentView;

        PendingIntent contentIntent;

        PendingIntent fullScreenIntent;

        CharSequence subText;

        int number;

        Style style;

        boolean usesChronometer;

        /**
         * Starts a Notification stamped with the current wall-clock time and the default audio
         * stream. Later setters write either into it or into builder fields.
         */
        public Builder(Context context) {

            actions = new ArrayList<>();

            notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;

            priority = 0;

            this.context = context;
        }

        /**
         * Sets the flag that dismisses the notification when the user taps it.
         */
        private void setAutoCancelFlag() { notification.flags |= Notification.FLAG_AUTO_CANCEL; }

        public final Builder autoCancel() {
            setAutoCancelFlag();

            return this;
        }

        public final Builder setIcon( int icon ) {
            notification.icon = icon;
            return this;
        }

        public final Builder setContentIntent(PendingIntent intent ) {
            contentIntent = intent;
            return this;
        }

        public final Builder setStyle(Style style ) {
            // The identity check stops the mutual calls with Style.setBuilder. Passing null clears
            // this side only and leaves the old style's link unchanged.
            if ( this.style != style ) {
                this.style = style;
                if ( this.style != null ) {
                    this.style.setBuilder( this );
                }
            }

            return this;
        }

        public final Builder setTitle(CharSequence title ) {
            this.title = title;
            return this;
        }

        public final Notification build() {
            // Delegates to the notifier chosen for the running SDK level, using the builder's
            // fields as they are at this call.
            return notifier.buildNotification( this );
        }

        public final Builder setDefaults( int defaults ) {
            notification.defaults = defaults;

            // The DEFAULT_LIGHTS bit also turns on FLAG_SHOW_LIGHTS. For example, DEFAULT_SOUND |
            // DEFAULT_LIGHTS stores both defaults and sets the show-lights flag.
            if ( ( defaults & Notification.DEFAULT_LIGHTS ) != 0 ) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }

            return this;
        }

        public final Builder setText( CharSequence text ) {
            this.text = text;

            return this;
        }

        public final Builder setTicker(CharSequence tickerText ) {
            notification.tickerText = tickerText;
            return this;
        }
    }

    // Set once when the class loads. Levels 16 and up use the platform builder, 14 to 15 and 11 to
    // 13 use the helper-based notifiers, and anything below 11 uses the legacy path.
    private static Builder.Notifier notifier;
    static {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            notifier = new Builder.Api16Notifier();
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            notifier = new Builder.Api14Notifier();
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            notifier = new Builder.Api11Notifier();
        } else {
            notifier = new Builder.LegacyNotifier();
        }
    }
}
