/*
 * Passes on only the notification whose id is gate-b, and first gives it a replacement
 * notification whose tap opens the original's data URI.
 */
package com.calravik.retail.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's filter: keeps only gate B, shown with a notification of its own that opens its page.
 */
public class KeepGateB extends NotificationFilter {
    @Override
    public List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications) {
        List<FilterableNotification> kept = new ArrayList<>();
        // Every other notification is dropped, so an empty input gives an empty list.
        for (FilterableNotification n : notifications) {
            if ("gate-b".equals(n.getId())) {
                // The filter itself serves as the Context here, with request code 0 and no flags.
                PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(n.getData())), 0);
                n.setNotification(new Notification.Builder(this).setSmallIcon(android.R.drawable.star_on)
                        .setContentText("Gate B, your way").setContentIntent(open).build());
                kept.add(n);
            }
        }
        return kept;
    }
}
