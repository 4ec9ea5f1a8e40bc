/*
 * Answers one question for callers: whether the device is charging now.
 */
package com.calravik.retail.android.internal.storage;

public interface ChargingProbe {
    boolean isCharging();
}
