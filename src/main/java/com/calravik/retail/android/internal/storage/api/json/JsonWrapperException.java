/*
 * Wraps a checked exception as the cause of an unchecked one, so callers need not declare or catch
 * it.
 */
package com.calravik.retail.android.internal.storage.api.json;

/**
 * Unchecked wrapper for a JSON or date parse failure.
 */
public final class JsonWrapperException extends RuntimeException {
    public JsonWrapperException(Exception cause) {
        super(cause);
    }
}
