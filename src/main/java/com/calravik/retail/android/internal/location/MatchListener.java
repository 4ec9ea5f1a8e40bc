/*
 * Callbacks the matching service receives: ranged beacons with a fix, a click on a shown
 * notification with its PendingIntent, a change from the previous to the new notification list,
 * and a reset.
 */
package com.calravik.retail.android.internal.location;

import android.app.PendingIntent;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.LocationWithAccuracy;
import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;

import java.util.List;

/**
 * Receives each accepted fix with the beacons ranged beside it, and the user's and filter's
 * answers about notifications.
 */
public interface MatchListener {
    void onBeaconsRanged(LocationWithAccuracy location, List<RangedBeacon> beaconsFound);

    void onNotificationClicked(FilterableNotification notification, PendingIntent pendingIntent, boolean landingPage);

    void onNotificationsChanged(List<FilterableNotification> newNotifications, List<FilterableNotification> previousNotifications);

    void onReset();
}
