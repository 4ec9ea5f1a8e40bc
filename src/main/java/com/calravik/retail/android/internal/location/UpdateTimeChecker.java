package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * True only while the current time lies within launchCount seconds after the stored install time.
 */
class UpdateTimeChecker
{
    public static boolean isUpdateOverdue(
            PreferenceStore settings, Clock clock, int launchCount)
    {
        // A non-positive count or a missing install time gives false.
        if(launchCount <= 0)
        {
            return false;
        }
        else
        {
            final Optional<Long> installTime = settings.getLastNotificationTime();
            if(installTime.isEmpty())
            {
                return false;
            }
            else
            {
                final Calendar installCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                installCal.setTimeInMillis(installTime.get());
                final Calendar currentCal = clock.utcCalendar();

                // The installation time has to be before the current time
                if(installCal.after(currentCal))
                {
                    return false;
                }

                // For example, an install at 12:00:00 with a launchCount of 300 stays true until
                // 12:05:00.
                installCal.add(Calendar.SECOND, launchCount);
                return installCal.after(currentCal);
            }
        }
    }
}
