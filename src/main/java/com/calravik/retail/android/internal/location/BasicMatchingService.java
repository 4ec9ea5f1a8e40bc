/*
 * Matches the device's location and ranged beacons against stored geofence and beacon triggers,
 * then fires notifications for the ones that qualify. onBeaconsRanged sorts each in-range trigger
 * into an immediate, exit or dwell set. It resolves exits against the stored entered ids and dwell
 * candidates against the stored dwell state, then applies the app-level cooldown and the per-group
 * cooldowns. A survivor is shown directly, or, when a NotificationFilter implementation exists and
 * it is not a landing page, its id is flagged and it is sent to that filter service.
 * onNotificationsChanged fires new notifications that pass the cooldowns and a trigger lookup,
 * then clears flags on previous ones.
 */
package com.calravik.retail.android.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.NotificationFilter;
import com.calravik.retail.android.internal.util.ActionNames;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.NotificationFactory;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.LocationWithAccuracy;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.DatabaseDao;
import com.calravik.retail.android.internal.storage.EventStore;
import com.calravik.retail.android.internal.storage.EventTracker;
import com.calravik.retail.android.internal.storage.GeofenceStore;
import com.calravik.retail.android.internal.storage.ItemCache;
import com.calravik.retail.android.internal.storage.LongStore;
import com.calravik.retail.android.internal.storage.NotificationStore;
import com.calravik.retail.android.internal.storage.NotificationViewStore;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.storage.SystemInfo;
import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;
import com.calravik.retail.android.internal.platform.UriCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * All fields are final and set once, so any state carried between ranging passes lives in the
 * injected stores: entered ids, dwell marks, filter flags and cooldown times.
 */
public final class BasicMatchingService implements MatchListener {

    private final GeofenceStore geofences;
    private final ItemCache beacons;
    /**
     * Holds the entered ids, dwell marks and the user-has-to-leave mark that link one ranging pass
     * to the next.
     */
    private final DatabaseDao notificationStore;
    private final NotificationViewStore viewTracker;
    private final UriCallback uriOpener;
    private final EventStore analytics;
    private final EventTracker identity;
    private final Clock clock;
    private final Context context;
    private final NotificationStore notifier;
    private final PreferenceStore settings;
    private final SystemInfo systemInfo;
    /**
     * Maps each cooldown group name to the millisecond time it last fired; onNotificationFired
     * writes it and isInCooldown reads it.
     */
    private final LongStore ruleHistory;
    private final NotificationFactory notificationBuilder;
    /**
     * Fixed at 200 in the constructor; isWithinRange combines it with each fence's match range.
     */
    private final float maxAccuracy;

    public BasicMatchingService(EventTracker identity,
                                GeofenceStore geofences,
                                ItemCache beacons,
                                DatabaseDao notificationStore,
                                NotificationViewStore viewTracker,
                                UriCallback uriOpener,
                                NotificationStore notifier,
                                Clock clock,
                                PreferenceStore settings,
                                EventStore analytics,
                                SystemInfo systemInfo,
                                LongStore ruleHistory,
                                NotificationFactory notificationBuilder,
                                Context context) {
        this.geofences = geofences;
        this.beacons = beacons;
        this.notificationStore = notificationStore;
        this.viewTracker = viewTracker;
        this.uriOpener = uriOpener;
        this.analytics = analytics;
        this.identity = identity;
        this.clock = clock;
        this.context = context;
        this.notifier = notifier;
        this.settings = settings;
        this.systemInfo = systemInfo;
        this.ruleHistory = ruleHistory;
        this.notificationBuilder = notificationBuilder;
        maxAccuracy = 200;
    }

    /**
     * Entered ids with no matching in-range exit trigger are taken as left. Exit triggers in
     * fences carrying such an id are returned, and the ids of exit triggers still in range become
     * the stored entered set.
     */
    private List<Trigger> selectUnseenMatches(final Set<? extends Trigger> fences, final Set<? extends Trigger> seen) {
        final Set<String> toRemove;
        final List<Trigger> triggered;

        // Copied so removing ids below leaves the store's own id set untouched.
        toRemove = new HashSet<>(notificationStore.getEnteredIds());

        final Set<String> seenStringIds = new HashSet<>();

        // Each in-range exit trigger is struck from the candidates and kept as entered for the
        // next pass. Example: stored {A, B} and seen {B, C} leave toRemove {A} and store {B, C}.
        for(Trigger t : seen) {
            toRemove.remove(t.getId());
            seenStringIds.add(t.getId());
        }

        // Written before the loop below, which reads only the local copy, so the store holds the
        // new set even when nothing triggers.
        notificationStore.replaceEnteredIds(seenStringIds);

        triggered = new ArrayList<>();

        // There is no break, so every exit trigger in fences that shares a left id is returned; a
        // left id with no exit trigger in fences yields nothing.
        for(final String key : toRemove) {
            for(final Trigger t : fences) {
                if(t.getId().equals(key) && t.isTriggerOnExit()) {
                    triggered.add(t);
                }
            }
        }

        return triggered;
    }

    /**
     * Marks the dwell candidates, then keeps only those whose dwell time has run out. The break
     * stops at the first trigger with a given id.
     */
    private Set<Trigger> filterStoredMatches(final Set<Trigger> inRange) {
        final Set<Trigger> found;

        // The store gets this pass's candidates before it is asked for expired ids.
        notificationStore.markDwelling(inRange);

        final Set<String> storedKeys = notificationStore.takeExpiredDwellingIds();

        found = new HashSet<>();

        // Expired ids with no trigger among this pass's candidates are dropped, so only triggers
        // in range now can fire on dwell.
        for(final String storedKey : storedKeys)
            for(final Trigger t : inRange)
                if(t.getId().equals(storedKey)) {
                    found.add(t);
                    break;
                }

        return found;
    }

    /**
     * Landing page notifications, or any notification when no NotificationFilter is registered,
     * are fired directly. The rest are batched for the filter service. With cooldownSeconds > 0, the
     * first direct fire ends the loop.
     */
    private void showNotifications(final int cooldownSeconds, final Set<Trigger> matches) {
        final Optional<Class<?>> custom;
        final ArrayList<FilterableNotification> pending;
        boolean shownAtLaunch = false;

        // Empty means no NotificationFilter implementation was found, and then every match takes
        // the direct branch below.
        custom = systemInfo.findImplementation(NotificationFilter.class);
        pending = new ArrayList<>();

        // onBeaconsRanged passes a HashSet, whose iteration order is unspecified, so which match
        // fires first, and wins under the app-level cooldown, is not fixed.
        for(final Trigger match : matches) {
            // Example: cooldownSeconds 60 and two direct matches; the first fires and sets
            // shownAtLaunch, and the next iteration breaks here.
            if(cooldownSeconds > 0 && shownAtLaunch) {
                Logger.debug(context, "Plot/BasicMatchingService", "Not showing other notifications, because of app level cooldown.");
                break;
            }

            // The per-group cooldown is checked before the notification is built, so a skipped
            // match costs nothing further.
            if(isInCooldown(match)) {
                Logger.debug(context, "Plot/BasicMatchingService", "Not showing notification %s, because of cooldown period.", match.getId());
                continue;
            }

            final FilterableNotification notification;

            notification = notificationBuilder.create(match);

            // A landing page is always fired directly, even when a filter exists.
            if(!custom.isEmpty() && !match.isLandingPageNotification())
                pending.add(notification);
            else {
                onNotificationFired(notification, match.getCooldownGroups(), match.isLandingPageNotification());

                shownAtLaunch = true;
            }
        }
        // With cooldownSeconds > 0 and one notification already fired directly, anything batched
        // before it is dropped for this pass and the filter service is not started.
        if(pending.isEmpty() || (cooldownSeconds > 0 && shownAtLaunch))
            return;
        // Reached only with a non-empty pending, which is filled only when custom is present, so
        // get() has a value.
        startFilterService(pending, custom.get());
    }

    private void openNotificationUrl(final FilterableNotification notification) {
        // The notification's data string is used as the URI to open.
        final Uri target = Uri.parse(notification.getData());
        uriOpener.onUri(target);
    }

    private void onNotificationFired(FilterableNotification notification, List<CooldownGroup> cooldownGroups, boolean isLandingPage) {
        // Capacity 1 since only the notification id is recorded.
        Map<String, String> properties =
                new HashMap<>(1);
        properties.put("notification_id", notification.getId());

        analytics.addEventWithProperties(
                identity.generate(),
                "notification_sent",
                clock.now(),
                properties
        );

        // Every notification but an exit one waits until the user has left before it fires again.
        if (!"exit".equals(notification.getTrigger()))
            notificationStore.markUserHasToLeave(notification.getId());

        // Shown after the leave mark is set and before any cooldown time is stored.
        dispatchNotification(notification, isLandingPage);

        final long timeMillis;

        // One timestamp is used for both the app-level cooldown and every cooldown group, so they agree.
        timeMillis = clock.now().getTime();

        // Sets the app-level time; the loop below sets each group's time that isInCooldown checks.
        settings.setLastNotificationTime(timeMillis);

        for(final CooldownGroup g : cooldownGroups)
            ruleHistory.putLong(g.getGroupName(), timeMillis);
    }

    private void dispatchNotification(FilterableNotification notification, boolean isLandingPage)
    {
        if(isLandingPage)
            notifier.showLandingPage(notification);
        else
            notifier.show(notification);
    }

    /**
     * Exit wins over dwell: an exit trigger with 5 dwell minutes still goes to onExit. A non-exit
     * trigger with 0 or fewer dwell minutes goes straight to ready.
     */
    private static void sortMatch(final Trigger t,
                                  final Set<Trigger> ready,
                                  final Set<Trigger> onExit,
                                  final Set<Trigger> queueForDwell) {
        if(t.isTriggerOnExit())
            onExit.add(t);
        else if(t.getDwellingMinutes() > 0)
            queueForDwell.add(t);
        else
            ready.add(t);
    }

    private void startFilterService(final ArrayList<FilterableNotification> notifications, final Class<?> filter) {
        // Explicit intent aimed at the NotificationFilter implementation found by
        // showNotifications.
        final Intent i = new Intent(context, filter);

        i.setAction("com.calravik.retail.android.plot.FilterNotifications");

        for(final FilterableNotification notification: notifications) {
            // Every id is flagged in both stores, whichever one it came from;
            // onNotificationsChanged clears both with false.
            geofences.putFlag(notification.getId(), true);
            beacons.putFlag(notification.getId(), true);
        }

        i.putParcelableArrayListExtra("notifications", notifications);

        // Started only after the flags are set, so they are in place before the service receives
        // the list.
        context.startService(i);
    }

    /**
     * Clearing ruleHistory drops every group time, so isInCooldown returns false for all triggers
     * until the next fire.
     */
    @Override public final void onReset() {
        viewTracker.clear();
        notifier.clear();
        ruleHistory.clear();
        settings.resetTemporaryState();
    }

    /**
     * The viewed event is recorded only the first time viewTracker sees the id. Landing-page clicks
     * open the URL. Otherwise the PendingIntent is sent, or a broadcast when there is none.
     */
    @Override public final void onNotificationClicked(FilterableNotification notification, PendingIntent pendingIntent, final boolean landingPage) {
        if (notification == null)
            return;

        // A repeat click on the same id skips the event but still opens or sends below.
        if (!viewTracker.isViewed(notification.getId(), clock.now())) {
            viewTracker.markViewed(notification.getId(), clock.now());

            Map<String, String> properties = new HashMap<>(1);
            properties.put("notification_id", notification.getId());

            analytics.addEventWithProperties(identity.generate(), "notification_viewed", clock.now(), properties);
        }

        // A landing page opens its URL even when a PendingIntent is given.
        if(landingPage)
            openNotificationUrl(notification);
        else if(pendingIntent == null)
            sendOpenBroadcast(notification);
        else {
            // A failed send is only logged; there is no fallback to the broadcast.
            try {
                pendingIntent.send();
            } catch(final Exception e) {
                Logger.logException(context, "Plot/BasicMatchingService", "Failed to send PendingIntent.", e);
            }
        }
    }

    private boolean isWithinRange(final Notification g, final LocationWithAccuracy la) {
        final boolean inRange;

        // Distance is skipped only when accuracy exceeds both 200 and twice the range. Example:
        // accuracy 250 with range 100 fails both and is out of range; with range 150, 250 is not
        // above 300, so the distance is computed.
        if(la.getAccuracy() > maxAccuracy && la.getAccuracy() > g.getMatchRange() * 2) {
            Logger.debug(context, "Plot/BasicMatchingService", "Not calculating distance to %s since location is not accurate enough compared to the match range: %f (match range: %d)",
                    g.getId(),
                    la.getAccuracy(),
                    g.getMatchRange());

            inRange = false;
        } else {
            final double distance;
            final int range;

            final Location location = g.getLocation();

            distance = GeoUtils.distance(
                    location.getLatitude(),
                    location.getLongitude(),
                    la.getLatitude(),
                    la.getLongitude()
            );

            range = g.getMatchRange();

            Logger.debug(context, "Plot/BasicMatchingService", "Distance to %s: %d (match range: %d)",
                    g.getId(),
                    ((int) distance),
                    range);

            // Inclusive, so a distance equal to the range matches; the log truncates the distance
            // to int, but this compares the full double.
            inRange = distance <= range;
        }

        return inRange;
    }

    private static boolean matchesBeacon(final Beacon b, final List<RangedBeacon> beaconsFound) {
        boolean match = false;

        for(final RangedBeacon candidate : beaconsFound) {
            final int major = candidate.getMajor();
            final int minor = candidate.getMinor();

            // A beacon without a minor id matches any minor under its major. Example: major 5 with
            // no minor matches ranged (5, 12), while major 5 with minor 3 needs (5, 3). The first
            // hit ends the scan.
            if(b.getMajorId() == major && (b.getMinorId().isEmpty() || b.getMinorId().get() == minor)) {
                match = true;

                break;
            }
        }

        return match;
    }

    @Override public final void onBeaconsRanged(LocationWithAccuracy location, List<RangedBeacon> beaconsFound) {
        // A missing cooldown is treated as 0.
        final int cooldownSeconds = settings.getCooldownSeconds().or(0);

        Logger.debug(context, "Plot/BasicMatchingService","Found " + beaconsFound.size() + " beacons");

        Logger.debug(context, "Plot/BasicMatchingService", "Checking for matches.");

        final Set<Notification> g = geofences.getGeofences(true);
        final Set<Beacon> b = beacons.getAllItems();

        final Set<Trigger> ready = new HashSet<>();
        final Set<Trigger> onExit = new HashSet<>();
        final Set<Trigger> queueForDwell = new HashSet<>();

        // A trigger that is neither near the location nor heard among the beacons is not sorted,
        // which is how selectUnseenMatches sees an entered exit trigger as left.
        for(final Notification fence : g)
            if(isWithinRange(fence, location))
                sortMatch(fence, ready, onExit, queueForDwell);

        for(final Beacon beacon : b)
            if(matchesBeacon(beacon, beaconsFound))
                sortMatch(beacon, ready, onExit, queueForDwell);

        // Exit triggers for left ids and dwell triggers whose time ran out join the immediate
        // matches.
        ready.addAll(selectUnseenMatches(g, onExit));
        ready.addAll(filterStoredMatches(queueForDwell));

        // Runs after the merge, so exit and dwell matches go through the same store check as
        // immediate ones.
        ready.removeAll(notificationStore.filterNew(ready));

        // Checked once for the whole pass here, whereas onNotificationsChanged checks before each
        // notification.
        final boolean withinCooldown =
                UpdateTimeChecker.isWithinCooldown(settings, clock, cooldownSeconds);

        // Within the app-level cooldown, nothing is shown this pass, not even landing pages.
        if(!ready.isEmpty() && withinCooldown)
            Logger.debug(context, "Plot/BasicMatchingService", "Not showing notifications, because of app level cooldown.");
        else if(!ready.isEmpty()) {
            showNotifications(cooldownSeconds, ready);
        }
    }

    private boolean isInCooldown(Trigger trigger) {
        // Any one group still cooling down blocks the trigger. Example: a group last fired at
        // 10:00:00 with 300 seconds is free from 10:05:00, so at 10:03 this returns true.
        for(final CooldownGroup g: trigger.getCooldownGroups()) {
            final Optional<Long> latestPresented = ruleHistory.getLong(g.getGroupName());

            // A group that has never fired sets no limit.
            if(latestPresented.isEmpty())
                continue;

            final Calendar ok = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            ok.setTimeInMillis(latestPresented.get());
            ok.add(Calendar.SECOND, g.getCooldownSeconds());

            final Calendar now = clock.utcCalendar();

            // Strictly after, so at exactly the end time the group is free again.
            if(ok.after(now))
                return true;
        }

        return false;
    }

    private void sendOpenBroadcast(FilterableNotification notification) {
        // The action name comes from ActionNames for this context.
        final Intent intent = new Intent(ActionNames.getAction(context, "plot.OpenNotification"));

        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("notification", notification);

        context.sendBroadcast(intent);
    }

    @Override
    public final void onNotificationsChanged(List<FilterableNotification> newNotifications, List<FilterableNotification> previousNotifications) {
        int cooldownSeconds = settings.getCooldownSeconds().or(0);

        for(final FilterableNotification n : newNotifications) {
            // break, not continue: the first notification to skip ends work on the rest of the
            // list.
            if(notificationBuilder.shouldSkip(n))
                break;

            // Checked per notification, so a fire earlier in the loop starts the cooldown for later ones.
            if(UpdateTimeChecker.isWithinCooldown(settings, clock, cooldownSeconds)) {
                Logger.debug(context, "Plot/BasicMatchingService", "Not showing other notifications, because of app level cooldown.");

                break;
            }

            Optional<? extends Trigger> trigger;

            // Looked up among geofences first, then beacons; an id found in neither is not fired.
            trigger = geofences.getGeofence(n.getId());

            if(trigger.isEmpty()) {
                trigger = beacons.getItem(n.getId());
            }

            if(!trigger.isEmpty()) {
                if(isInCooldown(trigger.get())) {
                    Logger.debug(context, "Plot/BasicMatchingService", "Not showing notification %s, because of cooldown period."
                            , n.getId());

                    continue;
                }
                // Always fired as a regular notification, never as a landing page.
                onNotificationFired(n, trigger.get().getCooldownGroups(), false);
            }
        }

        // nothing to reset when no notifications came back and a cooldown is set.
        if(newNotifications.isEmpty() && cooldownSeconds != 0)
            return;

        // clear the filter flags so these notifications can be matched again.
        for(final FilterableNotification notification : previousNotifications)
            if((cooldownSeconds > 0 || newNotifications.contains(notification)) && !notificationBuilder.shouldSkip(notification)) {
                // With cooldownSeconds > 0 every previous notification is released. Otherwise only
                // those the filter returned are released, so dropped ones stay flagged.
                geofences.putFlag(notification.getId(), false);
                // Both stores are cleared for the id, mirroring how startFilterService set them.
                beacons.putFlag(notification.getId(), false);
            }
    }

}
