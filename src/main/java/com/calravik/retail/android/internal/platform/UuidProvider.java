/*
 * Supplies event identifiers: each call to generate returns a new random UUID as a 36-character
 * hyphenated string.
 */
package com.calravik.retail.android.internal.platform;

import com.calravik.retail.android.internal.storage.EventTracker;

import java.util.UUID;

public final class UuidProvider implements EventTracker {

    public UuidProvider() {}

    @Override
    public final String generate() {
        return UUID.randomUUID().toString();
    }
}
