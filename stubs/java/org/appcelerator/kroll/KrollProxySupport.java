/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll;

/**
 * What a script object's Java side is.
 */
public interface KrollProxySupport {
}
