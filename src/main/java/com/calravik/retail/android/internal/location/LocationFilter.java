package com.calravik.retail.android.internal.location;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.Location;

import java.util.ArrayList;

/**
 * Decides per fix whether to sync with the server, and holds what the sync loaded.
 */
public interface LocationFilter {
    interface Listener {
        void onResult(boolean success);
    }

    void filter(Location location, Listener listener);

    void checkOldEvents(Listener listener);

    void sendPendingEvents(Listener listener);

    ArrayList<FilterableNotification> getNotifications();

    /**
     * The current status, as StateManager holds it.
     */
    String getState();

    void reset();
}
