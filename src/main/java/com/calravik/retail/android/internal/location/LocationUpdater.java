/*
 * Requests location updates with a Continuation; WatchdogController calls the forced variant with
 * force true.
 */
package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.internal.util.Continuation;

public interface LocationUpdater
{
    void requestUpdates(Continuation c);

    void requestUpdatesWithForce(Continuation c, boolean force);
}
