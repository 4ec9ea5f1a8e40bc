/*
 * Supplies wall-clock time, either as a Date or as a fresh UTC Calendar, and time since boot. Time
 * since boot keeps counting during sleep and is unaffected by changes to the wall clock.
 */
package com.calravik.retail.android.internal.platform;

import android.os.SystemClock;

import com.calravik.retail.android.internal.storage.Clock;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DeviceClock implements Clock {

	@Override
	public Date now() {
		return new Date();
	}

	@Override
	public Calendar utcCalendar() {
		// Each call returns a new Calendar, so callers may add to it without affecting others.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(now());
		return calendar;
	}

	@Override
	public long elapsedRealtimeMillis() {
		return SystemClock.elapsedRealtime();
	}

}
