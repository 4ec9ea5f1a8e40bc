/*
 * Builds a FilterableNotification from a Trigger's id, message and data plus a trigger-type label,
 * and tells when a notification has nothing to display.
 */
package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.Trigger;

/**
 * Turns a matched trigger into the notification that is shown or handed to the app's filter.
 */
public final class NotificationFactory {

    public FilterableNotification create(Trigger trigger) {
        // Exit wins over dwelling: with exit set the label is exit; otherwise 5 dwelling minutes
        // give dwelling and 0 give enter.
        String triggerType = trigger.isTriggerOnExit() ? "exit"
                : trigger.getDwellingMinutes() > 0 ? "dwelling" : "enter";
        return new FilterableNotification(trigger.getId(), trigger.getMessage(), trigger.getData(), triggerType);
    }

    /**
     * A notification with neither a message nor a notification of its own has nothing to show.
     */
    public boolean shouldSkip(FilterableNotification notification) {
        // A message of only spaces counts as empty once trimmed.
        return notification.getNotification() == null
                && (notification.getMessage() == null || notification.getMessage().trim().isEmpty());
    }
}
