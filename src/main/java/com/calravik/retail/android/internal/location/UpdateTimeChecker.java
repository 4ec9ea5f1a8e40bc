package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * True only while the current time lies within cooldownSeconds seconds after the stored time of
 * the last notification.
 */
class UpdateTimeChecker
{
    public static boolean isWithinCooldown(
            PreferenceStore settings, Clock clock, int cooldownSeconds)
    {
        // A non-positive cooldown or a missing last notification time gives false.
        if(cooldownSeconds <= 0)
        {
            return false;
        }
        else
        {
            final Optional<Long> lastNotificationTime = settings.getLastNotificationTime();
            if(lastNotificationTime.isEmpty())
            {
                return false;
            }
            else
            {
                final Calendar cooldownEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cooldownEnd.setTimeInMillis(lastNotificationTime.get());
                final Calendar currentCal = clock.utcCalendar();

                // The last notification has to be before the current time
                if(cooldownEnd.after(currentCal))
                {
                    return false;
                }

                // For example, a notification at 12:00:00 with a cooldown of 300 s stays true until
                // 12:05:00.
                cooldownEnd.add(Calendar.SECOND, cooldownSeconds);
                return cooldownEnd.after(currentCal);
            }
        }
    }
}
