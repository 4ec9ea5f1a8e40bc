/*
 * Runs the app's filter as a started service. onStartCommand unpacks the list Plot sent and passes
 * a copy to filterNotifications. It then sends both the filtered list and the full list back to
 * PlotBackgroundService with the ShowNotifications action.
 */
package com.calravik.retail.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Extend this service and declare it in the manifest to choose which of Plot's notifications are
 * shown. Plot hands it the notifications with the FilterNotifications action; the ones returned by
 * filterNotifications go back to PlotBackgroundService to be shown.
 */
public abstract class NotificationFilter extends Service {

    public abstract List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.calravik.retail.android.plot.FilterNotifications".equals(intent.getAction())) {
            // Without this loader the extras could not rebuild FilterableNotification objects.
            intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
            ArrayList<FilterableNotification> all = intent.getParcelableArrayListExtra("notifications");
            // The subclass gets its own copy, so changing it leaves the list sent back as
            // all_notifications intact; the result is copied into an ArrayList because the extra
            // requires one.
            ArrayList<FilterableNotification> filtered = new ArrayList<>(filterNotifications(new ArrayList<>(all)));

            Intent reply = new Intent("com.calravik.retail.android.plot.ShowNotifications", null, this, PlotBackgroundService.class);
            reply.putParcelableArrayListExtra("filtered_notifications", filtered);
            reply.putParcelableArrayListExtra("all_notifications", all);
            startService(reply);
        }
        // Stops only if no later start has arrived; intents with other actions, or a null intent,
        // are simply dropped. START_NOT_STICKY keeps the system from restarting the service after
        // it is killed with no pending intents.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
