/*
 * Single call asking the implementation to report phone-state changes.
 */
package com.calravik.retail.android.internal.location;

public interface PhoneStateListener {
    void reportChanges();
}
