/*
 * Three watchdog calls: schedule it, run a check with a Continuation, and cancel it.
 */
package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.internal.util.Continuation;

public interface WatchdogListener {
    void scheduleWatchdog();

    void checkAndRestartLocation(Continuation continuation);

    void cancelWatchdog();
}
