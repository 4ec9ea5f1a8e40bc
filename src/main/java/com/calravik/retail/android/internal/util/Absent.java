/*
 * Singleton empty Optional: isEmpty is always true, or returns the default, and get throws
 * IllegalStateException.
 */
package com.calravik.retail.android.internal.util;

/**
 * The one absent value; all absents are equal.
 */
public final class Absent<T> extends Optional<T> {
    private static final Absent<Object> INSTANCE = new Absent<>();

    private Absent() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Absent<T> instance() {
        return (Absent<T>) INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public T get() {
        throw new IllegalStateException("Value is absent");
    }

    @Override
    public T or(T defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any Absent whatever its type argument, with a constant hashCode of 0 to stay
        // consistent with that.
        return o instanceof Absent;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "Absent";
    }
}
