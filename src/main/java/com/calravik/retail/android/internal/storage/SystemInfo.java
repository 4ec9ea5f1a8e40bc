/*
 * Supplies the descriptive strings callers record, names and versions for the app, OS, framework
 * and hardware, and looks up a class extending a given type, absent when none exists.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;

/**
 * Facts about the app and the device, and the app's own implementation of a Plot type.
 */
public interface SystemInfo {
    Optional<Class<?>> findImplementation(Class<?> superType);

    String getAppName();

    String getAppVersion();

    String getOsName();

    String getOsVersion();

    String getFrameworkName();

    String getFrameworkVersion();

    String getDeviceManufacturer();

    String getDeviceModel();
}
