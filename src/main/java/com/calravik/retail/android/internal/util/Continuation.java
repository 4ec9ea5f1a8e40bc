/*
 * Callback with no arguments or result, invoked to resume work that was waiting.
 */
package com.calravik.retail.android.internal.util;

/**
 * Called once when an asynchronous step has finished.
 */
public interface Continuation {
    void resume();
}
