/*
 * Records opened notifications by id with a date, answers lookups given the current date, and can
 * forget them all.
 */
package com.calravik.retail.android.internal.storage;

import java.util.Date;

/**
 * Remembers which notifications the user has opened.
 */
public interface NotificationViewStore {
    boolean isViewed(String notificationId, Date now);

    void markViewed(String notificationId, Date date);

    void clear();
}
