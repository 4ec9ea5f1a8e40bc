/*
 * Starts an activity from a context, and picks a strategy on each call from the platform level.
 * From API 16 up, the app's own launch activity is placed beneath the target, so going back from
 * the target leads into the app. Below API 16 the intent is started directly.
 */
package com.calravik.retail.android.internal.platform.launcher;

import android.annotation.TargetApi;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityLauncher {
    private final Context context;

    public ActivityLauncher( Context context ) {
        this.context = context;
    }

    private interface IntentStarter {
        void startActivity(Intent intent );
    }

    private class ActivityStarter implements IntentStarter {
        @Override
        public final void startActivity( Intent intent ) {
            context.startActivity( intent );
        }
    }

    private class TaskStackStarter implements IntentStarter {
        private Intent getLaunchIntent()
        {
            // Returns null when the package has no launcher activity.
            return context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        }

        @Override
        @TargetApi( Build.VERSION_CODES.JELLY_BEAN )
        public final void startActivity( Intent intent )
        {
            TaskStackBuilder builder = TaskStackBuilder.create( context );
            Intent launchIntent = getLaunchIntent();
            // Without a launch intent the stack holds only the target activity.
            if ( launchIntent != null ) {
                builder.addNextIntent( launchIntent );
            }
            builder.addNextIntent( intent );
            // The last intent added, the target, ends up on top of the started stack.
            builder.startActivities();
        }
    }

    public final void startActivity( Intent intent )
    {
        IntentStarter intentStarter =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        ? new TaskStackStarter()
                        : new ActivityStarter();

        intentStarter.startActivity( intent );
    }
}
