/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.titanium;

/**
 * The app's compiled stylesheet; this stand-in holds no styles.
 */
public class TiStylesheet {
}
