/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.runtime.rhino.Proxy;

/**
 * The script prototype of view proxies; it adds no methods of its own here.
 */
public abstract class TiViewProxyPrototype extends Proxy {
    /**
     * No shared view prototype is installed in this stand-in, so view prototypes chain to none.
     */
    public static TiViewProxyPrototype getProxyPrototype() {
        return null;
    }
}
