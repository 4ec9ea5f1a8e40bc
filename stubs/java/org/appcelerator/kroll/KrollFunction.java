/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll;

/**
 * A script function Java code can call back.
 */
public interface KrollFunction {
    /**
     * Maps among the arguments reach the script as objects with the same properties.
     */
    Object call(Object[] args);
}
