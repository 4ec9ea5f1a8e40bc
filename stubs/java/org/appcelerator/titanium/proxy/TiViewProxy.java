/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxy;

/**
 * The Java side of a view in script.
 */
public class TiViewProxy extends KrollProxy {
}
