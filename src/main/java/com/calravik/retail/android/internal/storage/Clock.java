/*
 * Puts all time reading behind one interface that callers can replace.
 */
package com.calravik.retail.android.internal.storage;

import java.util.Calendar;
import java.util.Date;

/**
 * Wall time, as a Date or a UTC calendar, and time since boot for alarms.
 */
public interface Clock {
    Date now();

    Calendar utcCalendar();

    long elapsedRealtimeMillis();
}
