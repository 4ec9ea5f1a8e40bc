/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the modules scripts require; keeps the infos of the app's custom modules.
 */
public class KrollModule extends KrollProxy {
    private static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<String, KrollModuleInfo>();

    /**
     * One info per module id; adding one for the same id again replaces it.
     */
    public static void addCustomModuleInfo(KrollModuleInfo info) {
        customModuleInfos.put(info.getId(), info);
    }

    public static Collection<KrollModuleInfo> getCustomModuleInfoList() {
        return customModuleInfos.values();
    }
}
