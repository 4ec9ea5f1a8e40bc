/*
 * One method returning the device's lasting id as a string.
 */
package com.calravik.retail.android.internal.storage;

/**
 * The id of this device, created once and kept.
 */
public interface IdProvider {
    String getOrCreateId();
}
