/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll;

/**
 * The Java side of a script object.
 */
public class KrollProxy implements KrollProxySupport {
    private Object rhinoObject;
    private String creationUrl;

    /**
     * Creates a proxy of the class for the script object and hands it the script's arguments.
     */
    public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Object rhinoObject,
            Object[] args, String creationUrl) {
        try {
            KrollProxy proxy = proxyClass.newInstance();
            proxy.rhinoObject = rhinoObject;
            proxy.creationUrl = creationUrl;
            proxy.handleCreationArgs(null, args);
            return proxy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empty here, so creation arguments are ignored; Titanium's proxy applies a dictionary
     * argument to its properties.
     */
    public void handleCreationArgs(KrollModule createdInModule, Object[] args) {
    }

    public Object getRhinoObject() {
        return rhinoObject;
    }

    public String getCreationUrl() {
        return creationUrl;
    }
}
