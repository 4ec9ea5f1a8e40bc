/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.common;

public final class TiConfig {
    /**
     * Whether debug logging is on.
     */
    public static boolean LOGD = false;

    private TiConfig() {
    }
}
