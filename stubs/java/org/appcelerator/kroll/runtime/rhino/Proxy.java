/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A script object backed by a Java proxy. Each prototype class is also the class of its script
 * objects: constructing one from script creates a new instance and its proxy.
 */
public abstract class Proxy extends IdScriptableObject {
    private KrollProxySupport proxy;

    protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);

    protected int getMaxPrototypeId() {
        return 0;
    }

    public KrollProxySupport getProxy() {
        return proxy;
    }

    public Scriptable getRhinoObject() {
        return this;
    }

    /**
     * Defines this prototype's constructor in the scope, under getClassName.
     */
    public IdFunctionObject install(Scriptable scope) {
        return exportAsJSClass(getMaxPrototypeId(), scope, false);
    }

    protected Scriptable jsConstructor(Scriptable scope, Object[] args) {
        try {
            Proxy object = getClass().newInstance();
            object.setParentScope(ScriptableObject.getTopLevelScope(scope));
            object.proxy = object.createProxy("app://", args);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
