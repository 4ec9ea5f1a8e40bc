/*
 * Immutable pair of ints, major and minor, set in the constructor; with no equals or hashCode, two
 * instances holding the same ids stay distinct in sets.
 */
package com.calravik.retail.android.internal.storage.beacon;

/**
 * A beacon seen while ranging, by its major and minor id.
 */
public final class RangedBeacon {
    private final int major;
    private final int minor;

    public RangedBeacon(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

}
