/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the prototype classes in use.
 */
public final class KrollGeneratedBindings {
    private static final Set<Class<?>> usedPrototypeClasses = new LinkedHashSet<Class<?>>();

    private KrollGeneratedBindings() {
    }

    public static void registerUsedPrototypeClass(Class<?> prototypeClass) {
        usedPrototypeClasses.add(prototypeClass);
    }

    public static Set<Class<?>> getUsedPrototypeClasses() {
        return usedPrototypeClasses;
    }
}
