/*
 * A single-method source of fresh string ids for callers.
 */
package com.calravik.retail.android.internal.storage;

/**
 * Hands out a new unique id on every call.
 */
public interface EventTracker {
    String generate();
}
