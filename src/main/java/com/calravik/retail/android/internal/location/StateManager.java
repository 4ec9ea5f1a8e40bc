/*
 * Contract for one shared status string, with three predefined values.
 */
package com.calravik.retail.android.internal.location;

/**
 * Holds Plot's current status, which the app can ask for.
 */
public interface StateManager {
    String ERROR = "error";
    String LOCATION_ACCEPTED = "location_accepted";
    String LOCATION_FAILED = "location_failed";

    void setState(String state);

    String getState();
}
