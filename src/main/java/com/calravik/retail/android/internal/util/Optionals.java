/*
 * Factory methods for Optional: absent always returns the one shared Absent, and fromNullable
 * wraps a non-null value in a new Present.
 */
package com.calravik.retail.android.internal.util;

public final class Optionals {
    private Optionals() {
    }

    public static <T> Optional<T> absent() {
        return Absent.instance();
    }

    /**
     * Present for a non-null value, absent for null.
     */
    public static <T> Optional<T> fromNullable(T value) {
        return value == null ? Optionals.<T>absent() : new Present<T>(value);
    }
}
