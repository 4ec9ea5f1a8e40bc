/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.runtime.v8;

import org.appcelerator.kroll.KrollRuntime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records the external modules by id, each with its bootstrap class.
 */
public final class V8Runtime extends KrollRuntime {
    private final Map<String, Class<?>> externalModules = new LinkedHashMap<String, Class<?>>();

    public void addExternalModule(String id, Class<?> bootstrapClass) {
        externalModules.put(id, bootstrapClass);
    }

    public Map<String, Class<?>> getExternalModules() {
        return externalModules;
    }
}
