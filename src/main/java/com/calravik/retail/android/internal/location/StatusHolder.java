/*
 * In-memory StateManager with no persistence.
 */
package com.calravik.retail.android.internal.location;

/**
 * Keeps Plot's status in memory for as long as the process lives; null until the first location
 * cycle or sync sets it.
 */
public final class StatusHolder implements StateManager {
    /**
     * Volatile so a status set on one thread is seen by reads on any other.
     */
    private volatile String state;

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getState() {
        return state;
    }
}
