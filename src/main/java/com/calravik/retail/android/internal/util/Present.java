/*
 * Non-empty Optional holding one value fixed at construction.
 */
package com.calravik.retail.android.internal.util;

/**
 * Holds a non-null value. Two Presents are equal when their values are equal.
 */
public final class Present<T> extends Optional<T> {
    private final T value;

    public Present(T value) {
        if (value == null) {
            // Rejecting null here lets equals, hashCode and toString use value without a check.
            throw new NullPointerException();
        }
        this.value = value;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public T or(T defaultValue) {
        // The default is ignored whenever a value is held.
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Present && value.equals(((Present<?>) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "Present(" + value + ")";
    }
}
