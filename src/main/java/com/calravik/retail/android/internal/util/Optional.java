/*
 * Abstract base of Present and Absent; its package-private constructor keeps any other subclass
 * inside this package.
 */
package com.calravik.retail.android.internal.util;

/**
 * A value that may be absent: either a Present holding a non-null value or the Absent instance.
 */
public abstract class Optional<T> {

    Optional() {
    }

    public abstract boolean isEmpty();

    /**
     * Throws IllegalStateException when absent.
     */
    public abstract T get();

    /**
     * The held value, or defaultValue when absent.
     */
    public abstract T or(T defaultValue);
}
