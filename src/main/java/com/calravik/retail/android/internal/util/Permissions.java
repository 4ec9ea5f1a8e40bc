/*
 * Answers questions about the app's manifest and grants through PackageManager and the Context,
 * building names from the package name. getServiceMetaData backs isDebugFlagSet, and getAuthority
 * backs isProviderAvailable.
 */
package com.calravik.retail.android.internal.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calravik.retail.android.PlotBackgroundService;

/**
 * What the manifest grants and declares for Plot: permissions, the debug log provider and the
 * meta-data of PlotBackgroundService.
 */
public final class Permissions {
    private Permissions() {
    }

    /**
     * The authority of the provider that serves the debug log, declared by the app.
     */
    public static String getAuthority(Context context) {
        // Package a.b gives the authority a.b.plot.log.
        return context.getPackageName() + ".plot.log";
    }

    /**
     * The meta-data of PlotBackgroundService, an empty bundle when it declares none.
     */
    public static Bundle getServiceMetaData(Context context) {
        try {
            // NameNotFoundException comes when PlotBackgroundService is not declared; that case
            // and a service with no meta-data both give an empty bundle, so lookups fall back to
            // their defaults.
            Bundle metaData = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, PlotBackgroundService.class),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean isDebugFlagSet(Context context) {
        // A missing or non-boolean debug entry reads as false.
        return getServiceMetaData(context).getBoolean("debug", false);
    }

    public static boolean isProviderAvailable(Context context) {
        // resolveContentProvider gives null when no provider is registered under that authority.
        return context.getPackageManager().resolveContentProvider(getAuthority(context), 0) != null;
    }

    /**
     * Plot needs a location permission, fine or coarse.
     */
    public static boolean areGranted(Context context) {
        // Either grant is enough; false only when both are denied.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
